#!/usr/bin/env python3
"""Writes the R class of an Android library from the R.txt that its AAR carries (AARs ship no R).
An AAR's R.txt gives every id as 0; each gets a distinct id of its own in the app's package space
(0x7f, resource types from 0x40 on, clear of the app's own), as view tags need. Styleable indexes
keep their values.

Usage: rtxt2java.py R.txt PACKAGE OUTPUT_SOURCE_DIR
"""
import collections
import os
import sys

r_txt, package, out_dir = sys.argv[1:4]
classes = collections.OrderedDict()
with open(r_txt) as f:
    for line in f:
        kind, res_type, name, value = line.strip().split(" ", 3)
        java_type = "int[]" if kind == "int[]" else "int"
        if kind == "int" and res_type != "styleable" and int(value, 16) == 0:
            type_index = list(classes).index(res_type) if res_type in classes else len(classes)
            value = hex(0x7F000000 | (0x40 + type_index) << 16 | len(classes.get(res_type, [])))
        classes.setdefault(res_type, []).append(f"        public static {java_type} {name} = {value};")
path = os.path.join(out_dir, *package.split("."), "R.java")
os.makedirs(os.path.dirname(path), exist_ok=True)
with open(path, "w") as out:
    out.write(f"package {package};\n\npublic final class R {{\n")
    for res_type, fields in classes.items():
        out.write(f"    public static final class {res_type} {{\n" + "\n".join(fields) + "\n    }\n")
    out.write("}\n")
