# Usage: awk -v pkg=PACKAGE -f rtxt2java.awk FULL_R.txt [LIB_R.txt]
# Writes R.java for PACKAGE with the ids from FULL_R.txt (aapt --output-text-symbols), restricted to
# the symbols listed in LIB_R.txt when given (what the library's own code references).
FNR == NR {
  key = $2 " " $3
  if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v); val[key] = v } else { val[key] = $4 }
  typ[key] = $1
  if (ARGC == 2) want[++n] = key
  next
}
{ key = $2 " " $3; if (!(key in seen)) { seen[key] = 1; want[++n] = key } }
END {
  printf "/* Generated from aapt's R.txt. */\npackage %s;\n\npublic final class R {\n  private R() {}\n", pkg
  for (i = 1; i <= n; i++) {
    split(want[i], p, " "); cls = p[1]
    if (!(want[i] in val)) { missing++; continue }
    if (!(cls in body)) order[++nc] = cls
    if (typ[want[i]] == "int[]")
      body[cls] = body[cls] sprintf("    public static final int[] %s = %s;\n", p[2], val[want[i]])
    else
      body[cls] = body[cls] sprintf("    public static final int %s = %s;\n", p[2], val[want[i]])
  }
  for (c = 1; c <= nc; c++)
    printf "  public static final class %s {\n    private %s() {}\n%s  }\n", order[c], order[c], body[order[c]]
  print "}"
  if (missing) printf "rtxt2java: %s: %d symbols not in the merged R.txt\n", pkg, missing > "/dev/stderr"
}
