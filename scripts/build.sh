#!/usr/bin/env bash
# Builds the app and runs every test: AAR classes first, then the head unit's host, then Maven.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/aars.sh
bash scripts/netns.sh
mvn -B test "$@"
