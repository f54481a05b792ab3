#!/bin/bash
# Run by Maven in generate-sources: unpacks each AAR that maven-dependency-plugin copied into
# target/aar, puts its classes on the class path, and has Debian's aapt compile the resources into
# R (for the app and every library, with matching ids) and target/resources.ap_ for Robolectric.
set -e
T=target
rm -rf $T/aar/x
res=() pkgs=()
for aar in $T/aar/main/*.aar $T/aar/test/*.aar; do
    d=$T/aar/x/$(basename "$aar" .aar)
    mkdir -p $d
    unzip -qo "$aar" -d $d
    case $aar in */test/*) classes=$T/test-classes ;; *) classes=$T/classes ;; esac
    for jar in $d/classes.jar $d/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $classes -x 'META-INF/*'
    done
    if [ -d $d/res ] && [ $classes = $T/classes ]; then
        res+=(-S $d/res)
        pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
    fi
done
# Debian's aapt wants <item type="id"> where some libraries write <id>.
sed -i 's/<id name=/<item type="id" name=/' $T/aar/x/*/res/values/values.xml
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
EOF
