#!/bin/bash
# Builds the libPinCodeService stand-in (PinCodeService.c) with the machine's gcc.
# Usage: build.sh JDK_HOME OUT_DIR; the JVM finds the library with -Djava.library.path=OUT_DIR.
set -euo pipefail
mkdir -p "$2"
gcc -shared -fPIC -O2 -Wall -I"$1/include" -I"$1/include/linux" \
  -o "$2/libPinCodeService.so" "$(dirname "$0")/PinCodeService.c"
