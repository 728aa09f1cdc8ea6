#!/bin/bash
# Unpacks the AAR and apklib dependencies, puts their classes on the class path and makes R with aapt.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
A=$T/aars
mkdir -p src/main/assets "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=()
pkgs=()
for f in "$A"/*.aar "$A"/*.apklib; do
  d=${f%.*}
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  case $f in
    */androidx.test.monitor.aar) unzip -qo "$d/classes.jar" -d "$T/monitor-classes" ;;
    *.aar) [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" ;;
  esac
  if [ -d "$d/res" ] && { [ -s "$d/R.txt" ] || [ -n "$(ls -A "$d/res")" ]; }; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$extra" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.bradevik.yym.yeyingmei2
P
