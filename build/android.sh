#!/bin/sh
# Does the Android part of the build that Maven has no plugin for: unpacks the AARs that
# copy-dependencies collected, makes R and the resource apk with aapt, builds the app's native
# library, and tells Robolectric where the manifest and resources are.
set -e
cd "$(dirname "$0")/.."
T=target
PKG=com.solmerix.remote.control.universal.forallreceiver.avreceiverremote
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native
RES=""
PKGS=""
for aar in $T/aars/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    out=$T/classes
    [ "$scope" = test ] && out=$T/test-classes
    dir=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ "$scope" = test ] && continue
    if [ -d "$dir/res" ]; then
        # aapt 1 does not know the <id name="..."/> shorthand.
        find "$dir/res" -name 'values*.xml' -exec sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} +
        RES="$RES -S $dir/res"
    fi
    if [ -s "$dir/R.txt" ]; then
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r --extra-packages "${PKGS#:}" -F $T/resources.ap_
gcc -shared -fPIC -o $T/native/libnative-lib.so src/main/cpp/native-lib.c
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$PKG
PROPS
