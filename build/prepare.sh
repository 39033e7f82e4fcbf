#!/usr/bin/env bash
# Lays out what the compilers and Robolectric read: the first-commit sources less those on
# build/out-of-build.txt, the AARs' classes, R.java and the resource package from aapt.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
list=${2:-$root/build/out-of-build.txt}
rm -rf "$out/src" "$out/gen"
mkdir -p "$out/src" "$out/gen" "$out/classes" "$out/test-classes/com/android/tools"
(cd "$root/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) > "$out/all-sources.txt"
grep -v '^\s*\(#\|$\)' "$list" | sort > "$out/out-of-build.sorted" || true
comm -23 "$out/all-sources.txt" "$out/out-of-build.sorted" > "$out/in-build.txt"
(cd "$root/src/main/java" && tar cf - -T "$out/in-build.txt") | (cd "$out/src" && tar xf -)
res=(-S "$root/src/main/res")
pkgs=()
for file in "$out"/aars/*.aar; do
  aar=${file%.aar}
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out/classes"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # Debian's aapt reads ids only in the older <item type="id"> form.
    rm -rf "$aar/res-aapt" && cp -r "$aar/res" "$aar/res-aapt"
    find "$aar/res-aapt" -name '*.xml' -path '*/values*' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$aar/res-aapt")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]:-}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} -J "$out/gen" \
  -M "$root/src/main/AndroidManifest.xml" "${res[@]}" $([ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets") \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=club.alreto.subbox
android_resource_apk_dir=$out
PROPS
