#!/usr/bin/env bash
# Run by Maven in target/: puts the AARs' classes on the class paths, makes the R classes and
# resources.ap_ with Debian's aapt, and points Robolectric at them.  Args: project dir, framework-res.apk
set -e
base=$1
rm -rf aar-x generated-sources/r
mkdir -p aar-x generated-sources/r classes test-classes/com/android/tools
res=(); pkgs=()
for a in aar/*.aar aar-test/*.aar; do
    d=aar-x/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    out=classes; case $a in aar-test/*) out=test-classes;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $out -x 'META-INF/*'
    done
    if [ $out = classes ]; then
        [ -d "$d/res" ] && res+=(-S "$d/res")
        pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
    fi
done
aapt package -f --auto-add-overlay -m -J generated-sources/r -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" -I "$2" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.DorsaRen.WarspearWallpaper
PROPS
