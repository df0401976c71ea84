#!/bin/bash
# CI wrapper: command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] || { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res; }
# Android resources for a Maven build without the Android SDK or Gradle. Run by exec-maven-plugin
# in generate-sources, after maven-dependency-plugin wrote the resolved AAR paths to target/aars.txt.
#  - unzips each AAR to target/aars/N-name/, its classes.jar + libs/*.jar into target/classes
#    (so javac and surefire see them)
#  - aapt (v1, Debian) links app res + every AAR's res against framework-res.apk (API 29) into
#      target/generated-sources/r/**/R.java  (app R + an R per library package, same ids)
#      target/resources.ap_                  (binary resources, read by Robolectric)
#  - writes target/test-classes/com/android/tools/test_config.properties for Robolectric
# Needs: apt-get install -y aapt android-framework-res
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target
GEN=$T/generated-sources/r
rm -rf "$T/aars" "$GEN"
mkdir -p "$T/aars" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

res=() pkgs=() n=0
for a in $(tr : ' ' < "$T/aars.txt"); do
  d=$T/aars/$((n += 1))-$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then
      # Permiso was built on the pre-androidx support library: map its names to androidx (as Jetifier does)
      if [[ $d == *permiso* ]]; then
        java -jar "$T/tools/jarjar-1.3.jar" process "$PWD/permiso-jarjar.txt" "$j" "$d/jetified.jar"; j=$d/jetified.jar
      fi
      unzip -qo "$j" -d "$T/classes"
    fi
  done
  if [ -d "$d/res" ]; then
    # rewrite aapt2-only syntax that aapt v1 rejects (lifecycle/savedstate 2.3+, constraintlayout 2, material 1.3+)
    find "$d/res" -name '*.xml' -path '*/values*' -exec perl -pi -e \
      's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$d/res" -name '*.xml' -path '*/layout*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    res+=(-S "$d/res")
  fi
  # an R class only for libraries that have one (non-empty R.txt)
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

aapt package -f -m --auto-add-overlay --no-crunch \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$(IFS=:; echo "${pkgs[*]}"):io.agora.rtc" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.ixdetix.video.live
PROPS
