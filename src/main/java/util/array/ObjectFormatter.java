package util.array;

/**
 * Text of one array element for ArrayFormatter: a nested array in the same bracketed form, null as
 * "null", anything else through its toString.
 */
public final class ObjectFormatter {

    private ObjectFormatter() {
    }

    public static String format(Object object) {
        if (object == null) {
            return "null";
        }
        if (ArrayFormatter.isArray2(object)) {
            return ArrayFormatter.toArrayString(object);
        }
        return object.toString();
    }
}
