#!/usr/bin/env bash
# The Maven build's generate-sources step for Android: unpacks each AAR that Maven copied to
# target/aar-files (its classes onto the class path in target/classes, its res for aapt), then
# builds the app's resources with Debian's aapt: R.java for the app's package, for every other R
# package the sources import and for each AAR, the resource apk that Robolectric reads, and the
# test config that names it.
# usage: scripts/android.sh <basedir> <target dir>
set -euo pipefail
base=$1; target=$2
aars=$target/aars
gen=$target/generated-sources/r
cfg=$target/generated-test-resources/com/android/tools
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework is missing: apt-get install android-framework-res" >&2; exit 1; }

# R packages of the app's own files: those they import (import x.y.R; or x.y.R.id), and the
# package of each file that names R unqualified without importing one.
app_packages=$(cd "$base" && {
  grep -rhoE '^import +[a-z][a-z0-9_.]*\.R(\.[A-Za-z]+)? *;?$' src/main/java src/pending/java stubs/java 2>/dev/null |
    sed -E 's/^import +//; s/\.R(\.[A-Za-z]+)? *;?$//'
  grep -rLE '^import +[a-z][a-z0-9_.]*\.R *;?$' --include=*.java --include=*.kt src/main/java src/pending/java 2>/dev/null |
    xargs -r grep -lE '(^|[^.A-Za-z0-9_])R\.(id|string|layout|drawable|color|dimen|style|attr|styleable|anim|array|menu|raw|mipmap|xml|plurals|integer|bool|animator|transition|font)\.' |
    xargs -r sed -n -E 's/^package +([a-z][a-z0-9_.]*).*/\1/p'
} | sort -u)

# The app's AARs (target/aar-files) go onto the main class path; those that only the tests use
# (Robolectric's, in target/aar-files-test) onto the test class path.
unpack() { # <aar> <dir> <classes dir>
  [ -d "$2" ] && return 0
  mkdir -p "$2" "$3" && unzip -q -o "$1" -d "$2"
  # AARs outside AndroidX that were built on the support library get its names rewritten.
  case "$(basename "$2")" in androidx.*|com.google.android.material.*) ;; *)
    if unzip -p "$2/classes.jar" 2>/dev/null | grep -ac 'android/support/\(v4\|v7\|design\|annotation\)\|android/arch/' >/dev/null; then
      java --add-exports java.base/jdk.internal.org.objectweb.asm=ALL-UNNAMED \
        --add-exports java.base/jdk.internal.org.objectweb.asm.commons=ALL-UNNAMED \
        "$base/scripts/Jetify.java" "$2/classes.jar"
    fi ;;
  esac
  for jar in "$2"/classes.jar "$2"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # Of META-INF, Kotlin needs each module's .kotlin_module to see its top-level functions.
    unzip -qq -o "$jar" -x 'META-INF/*' -d "$3" 2>/dev/null || [ $? -le 1 ]
    unzip -qq -o "$jar" 'META-INF/*.kotlin_module' -d "$3" 2>/dev/null || [ $? -le 11 ]
  done
}
for aar in "$target"/aar-files/*.aar; do
  unpack "$aar" "$aars/$(basename "$aar" .aar)" "$target/classes"
done
for aar in "$target"/aar-files-test/*.aar; do
  [ -f "$target/aar-files/$(basename "$aar")" ] && continue
  unpack "$aar" "$target/aars-test/$(basename "$aar" .aar)" "$target/test-classes"
done

rm -rf "$gen" "$target/aapt-res"; mkdir -p "$gen" "$cfg" "$target/aapt-res"
res_args=(-S "$base/src/main/res")
packages=$app_packages
for dir in "$aars"/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages $pkg"
  if [ -d "$dir/res" ]; then
    # Android 10's aapt can't link folders for API levels above 29: leave those out.
    copy="$target/aapt-res/$(basename "$dir")"
    mkdir -p "$copy"
    for sub in "$dir"/res/*/; do
      [ -d "$sub" ] || continue
      name=$(basename "$sub")
      level=$(echo "$name" | sed -n 's/.*-v\([0-9][0-9]*\)$/\1/p')
      if [ -z "$level" ] || [ "$level" -le 29 ]; then cp -r "$sub" "$copy/"; fi
    done
    # Newer AARs write three things that Android 10's aapt rejects: <id name=".."/> for
    # <item type="id" name=".."/>, a format on a framework attribute they only refer to, and
    # @id/ for an id that a layout declares further down.
    find "$copy" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$copy" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$copy")
  fi
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(echo $packages | tr ' ' '\n' | sort -u | grep -vx 'com.goertek.im' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" \
  ${assets[@]+"${assets[@]}"} \
  --extra-packages "$extra" -J "$gen" -F "$target/resources.apk" \
  --min-sdk-version 21 --target-sdk-version 34
python3 "$base/scripts/trim_r.py" "$gen" "$aars" "$base/src/main/java" "$base/src/pending/java"
cat > "$cfg/test_config.properties" <<CFG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.goertek.im
CFG
