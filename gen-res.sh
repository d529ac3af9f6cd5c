#!/bin/sh
# Compiles res/ with aapt into R.java and a resource package that Robolectric loads, unpacks the aars,
# and builds the engine's native stand-in (stubs/native) with gcc. Arguments: build directory, java.home.
set -e
T=${1:-target}
J=${2:-$(dirname $(dirname $(readlink -f $(which javac))))}
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools $T/aar/monitor $T/aar/multidex $T/classes $T/native
(cd $T/aar/monitor && jar xf ../monitor-1.8.0.aar classes.jar)
(cd $T/aar/multidex && jar xf ../multidex-2.0.1.aar classes.jar && cd ../../classes && jar xf ../aar/multidex/classes.jar)
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n' \
  "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" "$PWD/src/main/assets" > $T/test-classes/com/android/tools/test_config.properties
if [ -d stubs/native ]; then
  gcc -shared -fPIC -I"$J/include" -I"$J/include/linux" -o $T/native/libcocos2dlua.so stubs/native/*.c
fi
