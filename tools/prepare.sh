#!/usr/bin/env bash
# Runs in Maven's initialize phase, after the dependency plugin has copied the AARs to target/aars:
#  1. unpacks each AAR, puts its classes on the class path (target/classes) and keeps its res/ for aapt;
#  2. makes R for the app and every library package, and the resource APK Robolectric reads, with aapt;
#  3. fills target/src-main and target/src-test with every source not named in kept-out.txt
#     (javac sees only these trees, so a listed-out file stays invisible to it);
#  4. makes the stub server's certificate and trust store;
#  5. writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
mkdir -p "$t/aar" "$t/aar-classes" "$t/classes" "$t/test-classes/com/android/tools" "$t/stub-server"

# 1. AARs (once per set of AARs)
if [ ! -f "$t/aar/.done" ] || [ "$root/pom.xml" -nt "$t/aar/.done" ]; then
    rm -rf "$t/aar" "$t/aar-classes"; mkdir -p "$t/aar" "$t/aar-classes"
    for a in "$t"/aars/*.aar; do
        d=$t/aar/$(basename "$a" .aar)
        mkdir -p "$d"; unzip -q -o "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -q -o "$j" -d "$t/aar-classes"
        done
        # aapt v1 takes no <id name="x"/> in values files
        if [ -d "$d/res" ]; then
            find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        fi
    done
    touch "$t/aar/.done"
fi
cp -r "$t/aar-classes/." "$t/classes/"

# 2. R and the resource APK
pkgs=com.kakao.emoticon
resdirs=()
for d in "$t"/aar/*/; do
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
    [ -d "$d/res" ] && resdirs+=(-S "$d/res")
done
rm -rf "$t/gen-r"; mkdir -p "$t/gen-r"
aapt package -f -m --auto-add-overlay -J "$t/gen-r" -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
    $( [ -d src/main/assets ] && echo -A src/main/assets) -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
    -F "$t/resources.ap_" 2>&1 | grep -v '^warning\|^    ' >&2 || true
[ -f "$t/gen-r/com/kakao/channel/R.java" ] || { echo "aapt failed" >&2; exit 1; }

# 3. the source trees
grep -v '^\s*#' kept-out.txt | sed '/^\s*$/d' > "$t/kept-out.lst" || true
fill() { # <dest> <source roots...>
    local dest=$1; shift
    rm -rf "$dest"; mkdir -p "$dest"
    for r in "$@"; do
        [ -d "$r" ] && find "$r" -name '*.java'
    done | grep -vxF -f "$t/kept-out.lst" | while read -r f; do
        local rel=${f#*/java/}; rel=${rel#stubs/}
        mkdir -p "$dest/$(dirname "$rel")"; ln -s "$root/$f" "$dest/$rel"
    done || true
}
fill "$t/src-main" src/main/java stubs
cp -r "$t/gen-r/." "$t/src-main/"
fill "$t/src-test" src/test/java

# 4. the stub server's certificate and the trust store surefire's argLine names: the application
#    (GlobalApplication builds its TLS clients in onCreate) needs it in every test, server or not
python3 stubs/server/server.py --certificate "$t/stub-server/trust.p12" stubserver

# 5. Robolectric's binary resources
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.kakao.channel
EOF
