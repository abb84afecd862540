#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the classes of every AAR that Maven copied to target/aars
# into target/classes (where javac and surefire both read them), then has Debian's aapt make R
# and the resource package target/resources.ap_ from src/main/res and the AARs' res folders.
set -eu
cd "$(dirname "$0")/.."
out=target/classes aars=target/aars x=target/aars-x gen=target/generated-sources/r
mkdir -p "$out" "$x" "$gen"
res=() pkgs=()
for a in "$aars"/*.aar; do
  d="$x/$(basename "$a" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      # unzip exits 11 when a jar holds no META-INF to leave out
      [ ! -f "$j" ] || unzip -qo "$j" -d "$out" -x 'META-INF/*' || [ $? = 11 ]
    done
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F target/resources.ap_ \
  ${extra:+--extra-packages "$extra"}
