#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks each AAR that copy-dependencies put in target/aars,
# puts its classes on the class path, makes R with aapt from the app's and the AARs' res, and
# writes the file through which Robolectric finds the app's resources.
set -eu
t=${1:-target}
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r src/main/assets
unjar() { unzip -qo "$1" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; }
res=() pkgs=()
for a in $t/aars/*.aar; do
  d=${a%.aar}
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  case $(basename "$d") in
    androidx.test.*) [ ! -f "$d/classes.jar" ] || unjar "$d/classes.jar" $t/test-classes; continue;;
  esac
  [ ! -f "$d/classes.jar" ] || unjar "$d/classes.jar" $t/classes
  for j in "$d"/libs/*.jar; do [ ! -f "$j" ] || unjar "$j" $t/classes; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
app_res=(-S src/main/res)
[ ! -d stubs/res ] || app_res+=(-S stubs/res)
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml \
  "${app_res[@]}" "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.syratix.chechengwang\n' \
  "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" \
  > $t/test-classes/com/android/tools/test_config.properties
