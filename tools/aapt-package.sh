#!/bin/sh
# Compile src/main/res together with every unpacked AAR's res/ using Debian's aapt (v1).
# Produces target/generated-sources/r/**/R.java (app package + one R per library package)
# and target/resources.ap_ (binary resources + compiled manifest) for Robolectric.
# usage: aapt-package.sh <basedir> <builddir>
set -eu
BASE=$1
OUT=$2
AARS=$OUT/aars
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null 2>&1 || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar

# explode each AAR (copied by maven-dependency-plugin) into $AARS/<file name>/
mkdir -p "$AARS"
for aar in "$OUT"/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  d=$AARS/$(basename "$aar" .aar)
  if [ ! -f "$d/.stamp" ] || [ "$aar" -nt "$d/.stamp" ]; then
    rm -rf "$d" && mkdir -p "$d"
    if command -v unzip >/dev/null 2>&1; then unzip -q -o "$aar" -d "$d"; else (cd "$d" && "$JAR" xf "$aar"); fi
    # aapt v1 (Android 10) does not understand some aapt2-era value syntax:
    #  <id name="x"/>                           -> <item type="id" name="x"/>
    #  <attr format=".." name="android:x"/>     -> <attr name="android:x"/> (no re-typing framework attrs)
    #  <dimen name="x">30%</dimen>              -> <item name="x" type="dimen" format="fraction">30%</item>
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
        {} +
    fi
    touch "$d/.stamp"
  fi
done

# drop exploded AARs whose file is gone (version changed)
for d in "$AARS"/*/; do
  [ -d "$d" ] || continue
  d=${d%/}
  [ -f "$OUT/aar-files/$(basename "$d").aar" ] || rm -rf "$d"
done

RES_ARGS=""
PKGS=""
for d in "$AARS"/*/; do
  d=${d%/}
  [ -d "$d/res" ] && RES_ARGS="$RES_ARGS -S $d/res"
  # library assets go into the apk too, as the Android build merges them (pdfbox-android's fonts)
  [ -d "$d/assets" ] && RES_ARGS="$RES_ARGS -A $d/assets"
  # a library needs its own R class (same ids as the app's) if its R.txt is not empty and,
  # when unzip can tell, its classes.jar refers to <package>/R$...
  [ -s "$d/R.txt" ] || continue
  p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] || continue
  if command -v unzip >/dev/null 2>&1 && [ -f "$d/classes.jar" ]; then
    unzip -p "$d/classes.jar" | grep -a -q -F "$(echo "$p" | tr . /)/R\$" || continue
  fi
  PKGS="$PKGS${PKGS:+:}$p"
done

# aapt v1 only creates an id at its first "@+id/"; aapt2-built AAR layouts may say "@id/x" before
# that. Declare every id the libraries' R.txt lists up front, in a generated values file.
IDS=$OUT/generated-res/aar-ids
mkdir -p "$IDS/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  cat "$AARS"/*/R.txt 2>/dev/null | awk '$1=="int" && $2=="id" {print $3}' | sort -u |
    sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'
} > "$IDS/values/aar_ids.xml"
RES_ARGS="$RES_ARGS -S $IDS"

GEN=$OUT/generated-sources/r
rm -rf "$GEN"
mkdir -p "$GEN"
# shellcheck disable=SC2086
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" $RES_ARGS \
  $( [ -d "$BASE/src/main/assets" ] && echo "-A $BASE/src/main/assets" ) \
  ${PKGS:+--extra-packages $PKGS} \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
