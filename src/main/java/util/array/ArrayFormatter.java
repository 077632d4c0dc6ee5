package util.array;

import java.util.Arrays;

public final class ArrayFormatter {



    public static int countArrayDepth(Object array){
        int index=0;
        int num=0;

        // An int[][] prints as "[[I@" plus a hash, which gives a depth of 2.
        while(index<array.toString().length() && array.toString().charAt(index)=='['){
            index++;
            num++;
        }

        return num;

    }

    public static char getArrayComponentType(Object array){

        if (isArray2(array)){
            String component=array.toString();
            // Takes the character after the last '[': 'I' for int[][], 'L' for String[].
            return component.substring(component.lastIndexOf("[")+1,component.lastIndexOf("[")+2).charAt(0);
        }else{
            // Input that is not an array yields the NUL character.
            return '\0';
        }
    }

    public static boolean isArray2(Object object){
        return object.getClass().isArray();
    }

    public static String toArrayString(Object array){
        StringBuilder sb=new StringBuilder();
        appendArray(sb,array);
        return sb.toString();
    }

    public static void appendArray(StringBuilder stringBuilder, Object array){
        if(isArray2(array)){
            if(countArrayDepth(array)==1){
                switch (getArrayComponentType(array)) {
                    case 'Z':
                        stringBuilder.append(Arrays.toString((boolean[]) array));
                        break;
                    case 'B':
                        stringBuilder.append(Arrays.toString((byte[]) array));
                        break;
                    case 'C':
                        stringBuilder.append(Arrays.toString((char[]) array));
                        break;
                    case 'S':
                        stringBuilder.append(Arrays.toString((short[]) array));
                        break;
                    case 'I':
                        stringBuilder.append(Arrays.toString((int[]) array));
                        break;
                    case 'J':
                        stringBuilder.append(Arrays.toString((long[]) array));
                        break;
                    case 'F':
                        stringBuilder.append(Arrays.toString((float[]) array));
                        break;
                    case 'D':
                        stringBuilder.append(Arrays.toString((double[]) array));
                        break;
                    case 'L':
                        Object[] o=(Object[])array;
                        stringBuilder.append("[");
                        // Object elements are joined with "," and no space, unlike the ", " of
                        // Arrays.toString.
                        for(int j=0;j<o.length;j++){
                            stringBuilder.append(ObjectFormatter.format(o[j]));
                            if(j!=o.length-1){
                                stringBuilder.append(",");
                            }
                        }
                        stringBuilder.append("]");
                        break;
                    default:
                        stringBuilder.append(Arrays.toString((Object[]) array));
                }
            }
            else{
                // Each element of a deeper array is itself an array one level shallower. For the
                // int[][] {{1,2},{3}} this yields "[" + "[1, 2]" + "," + "[3]" + "]", which is
                // "[[1, 2],[3]]".
                stringBuilder.append("[");
                Object[] objects=(Object[]) array;
                for(int i=0;i<objects.length;i++){
                    appendArray(stringBuilder,objects[i]);
                    if(i!=objects.length-1){
                        stringBuilder.append(",");
                    }
                }
                stringBuilder.append("]");
            }
        }else{
            // Input that is not an array yields this marker text instead of an exception.
            stringBuilder.append("not a array!!");
        }
    }
}
