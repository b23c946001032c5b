#!/usr/bin/env bash
# Unpacks the androidx AARs that Maven copied to target/aar (and target/aar-test), puts their
# classes on the class path and compiles the app's and the libraries' resources with aapt into
# target/maze.ap_, with the library R classes in target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
unpacked=$target/aar-unpacked
generated=$target/generated-sources/r
rm -rf "$unpacked" "$generated"
mkdir -p "$unpacked" "$generated" "$target/classes" "$target/test-classes" "$target/assets"

res_args=(-S src/main/res)
packages=()
unpack() { # aar, folder its classes go to
    local dir=$unpacked/$(basename "$1" .aar)
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [[ -f $jar ]] && unzip -q -o "$jar" -d "$2"
    done
    echo "$dir"
}
for aar in "$target"/aar/*.aar; do
    dir=$(unpack "$aar" "$target/classes")
    if [[ -d $dir/res ]]; then
        # aapt v1 reads neither <id name=".."/> nor a format on an android: attr in a styleable.
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
            -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="android:\([^"]*\)"#<attr name="android:\1"#g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [[ -s $dir/R.txt ]]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$target"/aar-test/*.aar; do
    unpack "$aar" "$target/test-classes" > /dev/null
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" \
    --extra-packages "$extra" \
    -J "$generated" -F "$target/maze.ap_"
# The committed R classes are compiled as they are.
rm -f "$generated/org/valneno/sudoku3d/R.java" "$generated/androidx/navigation/common/R.java"
