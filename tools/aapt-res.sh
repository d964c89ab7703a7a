#!/bin/sh
# Package res/ + assets/ + manifest into a resources apk with Debian's aapt2, giving every
# resource the id that the hand-written R.java declares.
# usage: aapt-res.sh R_JAVA PACKAGE MANIFEST RES_DIR ASSETS_DIR FRAMEWORK_RES_APK OUT_DIR
set -eu
export LC_ALL=C
R_JAVA=$1 PKG=$2 MANIFEST=$3 RES=$4 ASSETS=$5 FW=$6 OUT=$7
mkdir -p "$OUT"

# 0. Up to date? (skip aapt when nothing under the inputs changed since the last run)
if [ -f "$OUT/resources.ap_" ] && [ -z "$(find "$R_JAVA" "$MANIFEST" "$RES" "$ASSETS" "$0" -newer "$OUT/resources.ap_" 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -f "$OUT/resources.ap_"

# 1. R.java (hex or decimal ids) -> stable ids ("pkg:type/name = 0x7fTTEEEE"). R.java turns '.' in resource names
#    into '_', so names with dots are looked up in res/values*/ first.
grep -rhoE 'name="[A-Za-z0-9_]+(\.[A-Za-z0-9_]+)+"' "$RES"/values* 2>/dev/null \
  | sed -E 's/^name="(.*)"$/\1/' | sort -u | awk '{ m = $0; gsub(/\./, "_", m); print m, $0 }' > "$OUT/dotted-names.txt"
awk -v pkg="$PKG" -v dotted="$OUT/dotted-names.txt" '
  BEGIN { while ((getline l < dotted) > 0) { split(l, f, " "); real[f[1]] = f[2] } }
  /(^|[ \t])class[ \t]+[A-Za-z_][A-Za-z0-9_]*[ \t]*(\{|$)/ {
    match($0, /class[ \t]+[A-Za-z_][A-Za-z0-9_]*/); type = substr($0, RSTART, RLENGTH); sub(/class[ \t]+/, "", type)
  }
  type != "styleable" {
    line = $0
    while (match(line, /[A-Za-z_][A-Za-z0-9_]*[ \t]*=[ \t]*(0[xX][0-9A-Fa-f]+|[0-9]+)/)) {
      decl = substr(line, RSTART, RLENGTH); line = substr(line, RSTART + RLENGTH)
      name = decl; sub(/[ \t]*=.*/, "", name)
      id = decl; sub(/.*=[ \t]*/, "", id); id = tolower(id)
      if (id !~ /^0x/) id = sprintf("0x%08x", id + 0)   # R.java here writes its ids in decimal
      if (name in real) name = real[name]
      print pkg ":" type "/" name " = " id
    }
  }' "$R_JAVA" | sort > "$OUT/stable-ids.txt"

# 2. compile + link (no --java: aapt2's own R.java is not wanted)
rm -rf "$OUT/compiled.zip"
aapt2 compile --dir "$RES" -o "$OUT/compiled.zip"
ASSET_ARGS=""
[ -d "$ASSETS" ] && ASSET_ARGS="-A $ASSETS"
aapt2 link -o "$OUT/resources.tmp.ap_" --manifest "$MANIFEST" -I "$FW" $ASSET_ARGS \
  --stable-ids "$OUT/stable-ids.txt" --emit-ids "$OUT/emitted-ids.txt" "$OUT/compiled.zip"

# 3. every id aapt2 used must be the one R.java declares
sort -o "$OUT/emitted-ids.txt" "$OUT/emitted-ids.txt"
if comm -23 "$OUT/emitted-ids.txt" "$OUT/stable-ids.txt" | grep . > "$OUT/id-mismatch.txt"; then
  echo "aapt-res.sh: these resources are not in $R_JAVA (or got another id):" >&2
  cat "$OUT/id-mismatch.txt" >&2
  exit 1
fi
mv "$OUT/resources.tmp.ap_" "$OUT/resources.ap_"
