#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, res and manifest
# beside them), rewrites their res so that aapt 1 reads it, and links the app's res with theirs:
# R.java for the app and each library package, and the compiled resources in target/app.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
aars=target/aar
out=target/aar-unpacked
gen=target/generated-sources/r
rm -rf "$out" "$gen"
mkdir -p "$out" "$gen" target/classes
for f in "$aars"/*.aar; do
    n=$(basename "$f" .aar)
    mkdir -p "$out/$n"
    unzip -q -o "$f" classes.jar 'res/*' AndroidManifest.xml -d "$out/$n" || true
    if [ -f "$out/$n/classes.jar" ]; then
        unzip -q -o "$out/$n/classes.jar" -d target/classes -x 'META-INF/*'
        # Kotlin finds a library's top-level functions through its module file.
        unzip -q -o "$out/$n/classes.jar" 'META-INF/*.kotlin_module' -d target/classes 2>/dev/null || true
    fi
done
# aapt 1 reads no <id/> element, no format on android: attrs and no forward @id reference.
find "$out" -path '*/res/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's/<id ([^>]*)\/>/<item type="id" \1\/>/g' \
    -e 's/(<attr[^>]*name="android:[^"]*"[^>]*) format="[^"]*"/\1/g' \
    -e 's/(<attr[^>]*) format="[^"]*"([^>]*name="android:)/\1\2/g'
find "$out" -path '*/res/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's/"@id\//"@+id\//g'
res=()
packages=()
for d in "$out"/*; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -f "$d/AndroidManifest.xml" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F target/app.ap_ --extra-packages "$extra"
