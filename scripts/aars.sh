#!/usr/bin/env bash
# Maven puts no AAR on a class path: fetch the AARs named in scripts/aars/pom.xml and install the
# classes.jar of each into the local repository under the same coordinates, classifier "classes".
# Runs before the main build resolves (README's command and .ci/run call it first).
set -euo pipefail
cd "$(dirname "$0")/aars"
repo="$(mvn -q -B help:evaluate -Dexpression=settings.localRepository -DforceStdout | sed "s/\x1b\[[0-9;]*m//g")"
out="$(mktemp -d)"
mvn -q -B dependency:copy-dependencies -DexcludeTransitive=true -DincludeTypes=aar \
    -Dmdep.useRepositoryLayout=true -DoutputDirectory="$out"
find "$out" -name '*.aar' | while read -r aar; do
    dir="$(dirname "${aar#"$out"/}")"
    version="$(basename "$dir")"
    artifact="$(basename "$(dirname "$dir")")"
    target="$repo/$dir/$artifact-$version-classes.jar"
    [ -f "$target" ] || unzip -p "$aar" classes.jar > "$target"
done
rm -rf "$out"
