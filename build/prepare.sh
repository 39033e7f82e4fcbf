#!/usr/bin/env bash
# Lays out what the compilers and Robolectric read: the first-commit sources less those on
# build/out-of-build.txt, the AARs' classes, R.java and the resource package from aapt2.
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
mkdir -p "$out/flat"
res=()
pkgs=()
for file in "$out"/aars/*.aar; do
  aar=${file%.aar}
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out/classes"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    flat="$out/flat/$(basename "$aar").zip"
    [ -f "$flat" ] || aapt2 compile --dir "$aar/res" -o "$flat"
    res+=(-R "$flat")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
aapt2 compile --dir "$root/src/main/res" -o "$out/flat/app.zip"
extra=$(IFS=:; echo "${pkgs[*]:-}")
aapt2 link -o "$out/resources.ap_" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest "$root/src/main/AndroidManifest.xml" --java "$out/gen" --auto-add-overlay \
  "${res[@]}" "$out/flat/app.zip" ${extra:+--extra-packages "$extra"} \
  $([ -d "$root/src/main/assets" ] && echo -A "$root/src/main/assets")
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=club.alreto.subbox
android_resource_apk_dir=$out
PROPS
