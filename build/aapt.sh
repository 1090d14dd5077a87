#!/bin/bash
# Unpacks the AARs that Maven copied into target/aar (and target/aar-test), puts their classes on the
# class path (target/classes, target/test-classes), and runs Debian's aapt over the app's resources and
# the AARs' resources: R.java for the app's package and every library package, and target/resources.ap_
# with the assets, which Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
T="$1"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# R packages the app's own files import besides the manifest package
OWN_PACKAGES="com.tang.project com.tang.v apache.rio.kluas_base apache.rio.kluas_third com.meltenix.imagepicker com.common.nicedialog com.rx.img com.thl.framework com.chad.library"

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
X="$T/aar/x"; RES="$T/aar/res"; ASSETS="$T/aar/assets"
mkdir -p "$X" "$RES" "$ASSETS"

unpack() { # aar, dir, classes-dir
  mkdir -p "$2"; unzip -qo "$1" -d "$2"
  [ -f "$2/classes.jar" ] && unzip -qo "$2/classes.jar" -d "$3"
  for j in "$2"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$3"; done
  return 0
}

packages=""
resargs=()
for a in "$T"/aar/*.aar; do
  n=$(basename "$a" .aar)
  unpack "$a" "$X/$n" "$T/classes"
  if [ -s "$X/$n/R.txt" ] && [ -d "$X/$n/res" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$X/$n/AndroidManifest.xml" | head -1)
    case "$p" in androidx.lifecycle.viewmodel.savedstate) ;; *) packages="$packages:$p";; esac
  fi
  if [ -d "$X/$n/res" ]; then
    cp -r "$X/$n/res" "$RES/$n"
    # aapt 1 reads what aapt2 wrote, after these rewrites
    find "$RES/$n" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
      s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/(<declare-styleable.*?<\/declare-styleable>)/my $s=$1; $s=~s{(<attr name="android:[^"]*")\s+format="[^"]*"}{$1}g; $s=~s{<attr\s+format="[^"]*"\s+(name="android:)}{<attr $1}g; $s/gse;
      s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;' {} +
    find "$RES/$n" -name '*.xml' -not -path '*/values*' -exec perl -pi -e 's/="\@id\//="\@+id\//g' {} +
    resargs+=(-S "$RES/$n")
  fi
  [ -d "$X/$n/assets" ] && cp -r "$X/$n/assets/." "$ASSETS/"
done
for a in "$T"/aar-test/*.aar; do
  n=$(basename "$a" .aar)
  [ -f "$T/aar/$n.aar" ] || unpack "$a" "$T/aar-test/x/$n" "$T/test-classes"
done
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$ASSETS/"

for p in $OWN_PACKAGES; do packages="$packages:$p"; done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${resargs[@]}" -A "$ASSETS" \
  -J "$T/generated-sources/r" --extra-packages "${packages#:}" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=cn.shijihaiwai.browser
P
