#!/bin/bash
# Unpacks the served AARs and jars copied to <target>/aars: their classes go to <target>/classes, their
# resources beside the app's into Debian's aapt (version 1), which writes R for the app and for
# every library package (one set of ids) and the resource apk that Robolectric loads.
set -e
T=$1; ROOT=$(cd "$2" && pwd)
cd "$T"
rm -rf aar-res generated-sources/r
mkdir -p aar-res classes generated-sources/r classes/com/android/tools
RES=(); PKGS=com.calvilia.chrome:com.calvilia.common.base:com.elremex.constellation.base
for f in aars/*.jar; do unzip -qqo "$f" -d classes; done
for f in aars/*.aar; do
  d=aar-res/$(basename "$f" .aar)
  mkdir -p "$d"
  unzip -qo "$f" -d "$d" classes.jar 'res/*' AndroidManifest.xml 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d classes
  case "$d" in */support-compat-28*|*/interpolator-28*|*/monitor-*) continue;; esac
  PKGS=$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ]; then
    # aapt 1 does not know aapt2's <id name="x"/> in values files.
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} +
    RES+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${RES[@]}" \
  -A "$ROOT/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F resources.ap_ --extra-packages "$PKGS"
cat > classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.dravivel.constro
PROPS
