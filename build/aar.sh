#!/bin/bash
# Unpacks the AARs that Maven copied (classes and resources) and runs aapt over them and
# src/main/res, giving target/generated-sources/r and target/resources.ap_ for Robolectric.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r && mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/assets
unpack() { # aar, classes dir
  local d=$T/aar/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  return 0
}
for a in $T/aar-files/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aar-files/*.aar; do [ -f "$a" ] && unpack "$a" $T/test-classes; done
RES=() PKGS=ua.com.obrovan:ua.com.obrovan.fragments:io.github.drararo.quickie
for d in $T/aar/*/; do
  [ -d "$d/res" ] || continue
  [ -f "$d/aar.AndroidManifest.xml" ] || true
  for v in "$d"/res/values*/*.xml; do
    [ -f "$v" ] && sed -i -E 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g; s|<attr format="[^"]*" (name="android:)|<attr \1|g; s|(<attr name="android:[^"]*")\s+format="[^"]*"|\1|g' "$v"
  done
  RES+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"; fi
done
# every R package that the code imports
for p in $(grep -rhoE '(ua\.com\.obrovan|io\.github\.drararo)[a-z_.0-9]*\.R\b' src/main/java | sed 's/\.R$//' | grep -vx ua.com.obrovan | sort -u); do PKGS="$PKGS:$p"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${RES[@]}" -A $T/assets \
  -J $T/generated-sources/r --extra-packages "$PKGS" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=ua.com.obrovan
P
