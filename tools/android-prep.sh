#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) from the project folder,
# after maven-dependency-plugin has copied the AAR files into target/aar-files/{main,test}.
#  1. installs Debian's aapt, android-framework-res and unzip if missing (root, apt-get)
#  2. unpacks each AAR into target/aar/<name>/ and extracts its classes.jar (and libs/*.jar)
#     into target/classes (test-scope AARs: target/test-classes)
#  3. runs aapt: R.java for the app and for every AAR package that has resources,
#     and target/resources.ap_ (resources.arsc + compiled res + binary manifest)
set -euo pipefail
T="$PWD/target"
FW=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FW" ]; then
  echo "android-prep: installing aapt, android-framework-res and unzip with apt-get"
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

unpack() { # $1 = folder of .aar files, $2 = where to unpack them, $3 = class output folder
  mkdir -p "$3"
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    d="$2/$(basename "$f" .aar)"
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$3"
    done
  done
  rm -f "$3/META-INF/MANIFEST.MF"
}
unpack "$T/aar-files/main" "$T/aar" "$T/classes"
unpack "$T/aar-files/test" "$T/aar-test" "$T/test-classes"

# aapt1 rejects two forms that newer AARs (built with aapt2) use in res/values*:
#   <id name="x"/>                         -> <item type="id" name="x"/>
#   <attr format="..." name="android:x"/>  -> <attr name="android:x"/>  (re-declaring a framework attr's format)
find "$T/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +

RES=(-S src/main/res)
# packages of the project's own code that import an R of their own: all share the app's resources
PKGS=(com.effect.ai com.miribex.face.rate com.miribex.libbeautycommon com.miribex.libmakeup
  com.norratec.userlevelapplovin com.obvivex.libbeautycommon com.obvivex.libmakeup com.sg.bribevo
  meltavik.best.libfacestickercamera org.obvivex.sysresource org.obvivex.sysutillib)
for aar in "$T"/aar/*/; do
  [ -d "${aar}res" ] && RES+=(-S "${aar}res")
  if [ -s "${aar}R.txt" ]; then
    PKGS+=("$(grep -o 'package="[^"]*"' "${aar}AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)

rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FW" \
  "${RES[@]}" "${ASSETS[@]}" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
echo "android-prep: R.java for $((${#PKGS[@]} + 1)) packages, $T/resources.ap_"
