#!/usr/bin/env bash
# The start: Prosody, then the launcher activity (Splash) under Robolectric as the host, with the backend stand-in in
# the same JVM; prints what the reached screen shows.
set -euo pipefail
cd "$(dirname "$0")"
bash xmpp/start-prosody.sh
mvn -q -B test -Dtest='StartTest#launch' -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -v 'Robolectric\] WARN'
