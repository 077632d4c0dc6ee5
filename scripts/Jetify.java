// Rewrites an old AAR's classes.jar from the Android support library's class names to AndroidX's,
// as Android's jetifier would, for the few support classes that the AARs in the pom reference.
// usage: java --add-exports java.base/jdk.internal.org.objectweb.asm=ALL-UNNAMED
//          --add-exports java.base/jdk.internal.org.objectweb.asm.commons=ALL-UNNAMED
//          scripts/Jetify.java <classes.jar>   (rewritten in place)
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;
import jdk.internal.org.objectweb.asm.*;
import jdk.internal.org.objectweb.asm.commons.*;

public class Jetify {
  /**
   * Exact class renames, tried before PACKAGES, so android/support/v4/view/ViewPager becomes
   * androidx/viewpager/widget/ViewPager and does not fall under the android/support/v4/view/
   * package rule, which would give androidx/core/view/ViewPager.
   */
  static final String[][] CLASSES = {
    {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
    {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
    {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
    {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
    {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
  };
  /**
   * Package prefix renames, tried in order with the first match winning; the animation prefix must
   * stay above android/support/v4/view/, or android/support/v4/view/animation/X would become
   * androidx/core/view/animation/X instead of androidx/interpolator/view/animation/X.
   */
  static final String[][] PACKAGES = {
    {"android/support/annotation/", "androidx/annotation/"},
    {"android/support/v4/view/animation/", "androidx/interpolator/view/animation/"},
    {"android/support/v4/view/", "androidx/core/view/"},
    {"android/support/v4/app/", "androidx/fragment/app/"},
    {"android/arch/lifecycle/", "androidx/lifecycle/"},
    {"android/arch/core/", "androidx/arch/core/"},
  };

  static String map(String name) {
    for (String[] c : CLASSES) {
      // The "$" check also carries nested classes, e.g.
      // android/support/v7/widget/RecyclerView$Adapter to
      // androidx/recyclerview/widget/RecyclerView$Adapter, while a class whose name only starts
      // with the same letters is not matched.
      if (name.equals(c[0]) || name.startsWith(c[0] + "$")) return c[1] + name.substring(c[0].length());
    }
    for (String[] p : PACKAGES) {
      if (name.startsWith(p[0])) return p[1] + name.substring(p[0].length());
    }
    // Names that match no rule come back unchanged, so every other class reference stays as it is.
    return name;
  }

  public static void main(String[] args) throws IOException {
    Path jar = Paths.get(args[0]);
    // ClassRemapper calls this for each internal class name it meets in a class file, so all
    // renaming goes through the static map above.
    Remapper remapper = new Remapper() {
      @Override public String map(String internalName) { return Jetify.map(internalName); }
    };
    // The new jar is built in memory so the input file can be overwritten once it has been read to
    // the end.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar));
         ZipOutputStream zip = new ZipOutputStream(out)) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        byte[] bytes = in.readAllBytes();
        if (e.getName().endsWith(".class")) {
          ClassReader reader = new ClassReader(bytes);
          // Flags 0: nothing is recomputed, and the existing stack sizes and frames are kept, with
          // their type names renamed by ClassRemapper.
          ClassWriter writer = new ClassWriter(0);
          reader.accept(new ClassRemapper(writer, remapper), 0);
          bytes = writer.toByteArray();
        }
        // A new entry carrying only the name, because the old entry's size and CRC no longer fit
        // the rewritten class bytes; entries that are not classes are copied byte for byte.
        zip.putNextEntry(new ZipEntry(e.getName()));
        zip.write(bytes);
        zip.closeEntry();
      }
    }
    // Runs after both streams have closed, so the zip's central directory is already in out.
    Files.write(jar, out.toByteArray());
  }
}
