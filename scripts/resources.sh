#!/usr/bin/env bash
# Build step (generate-sources): puts the AARs' classes on the class path and makes R and the
# resource apk with Debian's aapt, then tells Robolectric where they are.
#   $1 target folder, $2 framework-res.apk, $3 the app's package
set -euo pipefail
target=$1; framework=$2; pkg=$3
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar
gen=$target/generated-sources/r
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$gen"

# unpack LIST DEST: each AAR of the list once, its classes.jar and libs/*.jar into DEST
unpack() {
  tr ':' '\n' < "$1" | while read -r aar; do
    [ -n "$aar" ] || continue
    grep -qxF "$aar" "$work/$3" 2>/dev/null && continue
    dir=$work/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ -d "$dir/res" ]; then
      # aapt v1 does not read three things that aapt2 writes
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>##g' {} +
    fi
    echo "$aar" >> "$work/$3"
  done
}
touch "$work/runtime.done" "$work/test.done"
unpack "$work/runtime.txt" "$target/classes" runtime.done
# test-only AARs (androidx.test and the like) go to the test class path
grep -vxF -f <(tr ':' '\n' < "$work/runtime.txt") <(tr ':' '\n' < "$work/test.txt") | tr '\n' ':' > "$work/test-only.txt" || true
unpack "$work/test-only.txt" "$target/test-classes" test.done

args=(-S "$base/src/main/res")
extra=()
while read -r aar; do
  [ -n "$aar" ] || continue
  dir=$work/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  lib=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -f "$dir/classes.jar" ] && [ "$(unzip -p "$dir/classes.jar" | grep -ac "${lib//./\/}/R\\$")" != 0 ]; then
    extra+=("$lib")
  fi
done < <(tr ':' '\n' < "$work/runtime.txt")
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
extras=$(IFS=:; echo "${extra[*]}")

rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${args[@]}" \
  -I "$framework" ${extras:+--extra-packages "$extras"} -J "$gen" -F "$target/resources.ap_"

# core's ColorStateListItem lost android:lStar above: point that name at the app attribute
{ grep -rl 'int ColorStateListItem_lStar = ' "$gen" || true; } | xargs -r sed -i -E \
  's#(public static final int ColorStateListItem_lStar = ([0-9]+);)#\1\n        public static final int ColorStateListItem_android_lStar = \2;#'

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
PROPS
