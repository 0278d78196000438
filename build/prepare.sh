#!/usr/bin/env bash
# Build step that Maven runs in generate-sources (pom.xml): unpacks the AARs that the
# dependency plugin copied to target/aars into target/classes, rewrites the two old
# support-library AARs (material-dialogs, materialprogressbar) to androidx with the jetifier,
# then runs Debian's aapt on the app's res and the libraries' res. It writes R.java for the
# app and every library package, target/resources.ap_, and the test_config.properties that
# points Robolectric at the manifest and that resource package.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
aars=$t/aars
work=$t/aar-unpacked
gen=$t/generated-sources/r
rm -rf "$work" "$gen"
mkdir -p "$work/jetified" "$gen" "$t/classes" "$t/test-classes/com/android/tools"

old=(com.afollestad.material-dialogs.core-0.9.6.0.aar me.zhanghai.android.materialprogressbar.library-1.4.2.aar)
if [ ! -s "$t/jetifier.cp" ]; then
    mvn -q -f "$base/build/jetifier-pom.xml" dependency:build-classpath -Dmdep.outputFile="$t/jetifier.cp"
fi
args=()
for a in "${old[@]}"; do args+=("$aars/$a" "$work/jetified/$a"); done
java -cp "$(cat "$t/jetifier.cp")" "$base/build/Jetify.java" "${args[@]}"

res=()
pkgs=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar")
    [ -f "$work/jetified/$name" ] && aar=$work/jetified/$name
    d=$work/${name%.aar}
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
    done
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt v1 does not read these newer forms: <id name=""/>, format= on android: attrs in a
        # declare-styleable, and forward @id/ references in layouts.
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' \
            -e 's/(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"/\1/g' {} +
        find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
        res+=(-S "$d/res")
    fi
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$t/resources.ap_" --extra-packages "$extra"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.dranomex.leader.thexpo
CONF
