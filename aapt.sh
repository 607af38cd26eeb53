#!/bin/bash
# Puts the classes of the AARs that copy-dependencies left in target/aar into target/classes,
# then builds R (target/generated-sources/r) and the resource APK (target/res.apk) with Debian's aapt.
set -e
mkdir -p target/classes target/generated-sources/r
res=(-S src/main/res)
packages=
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
    done
    if [ -n "$(ls "$dir"/res 2>/dev/null)" ]; then
        # aapt 1 knows no <id> tag, and API 29's framework lacks android:lStar (R keeps its field name).
        sed -i 's/<id name=/<item type="id" name=/; s/"android:lStar"\/>/"android_lStar" format="float"\/>/' "$dir"/res/values/values.xml
        res+=(-S "$dir/res")
        packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" \
    -J target/generated-sources/r -F target/res.apk
