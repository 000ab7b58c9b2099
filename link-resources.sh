#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the AARs that Maven copied into target/aars, puts
# their classes on the class path (target/classes) and links the app's resources with theirs
# through Debian's aapt, which writes R.java and the resource package that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes/com/android/tools" "$T/generated-sources/r"
pkgs=()
res=()
for a in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then
    # Debian's aapt is version 1: rewrite the three aapt2-only forms these AARs use.
    find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/(<attr) format="[^"]*" (name="android:)/\1 \2/g' \
      -e 's/="@id\//="@+id\//g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/booksapp.ap_"
# Robolectric finds the linked resources, manifest and assets through this file on the class path.
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/booksapp.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=islamicbooks.keyamat
PROPS
