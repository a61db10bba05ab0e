#!/usr/bin/env bash
# Starts Prosody on 127.0.0.1:5222 with xmpp/prosody.cfg.lua (data in /tmp/quiz-prosody), unless it already runs.
set -euo pipefail
cfg="$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua"
d=/tmp/quiz-prosody
up() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
ours() { [ -s "$d/prosody.pid" ] && kill -0 "$(cat "$d/prosody.pid")" 2>/dev/null; }
ours && up && exit 0
if ! command -v prosody >/dev/null; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody >/dev/null
fi
# Debian's own prosody service (its /etc config) may hold the port after the install.
if ! ours && up; then service prosody stop >/dev/null 2>&1 || true; fi
mkdir -p "$d"
ours || prosody --config "$cfg" -D
for i in $(seq 50); do up && exit 0; sleep 0.2; done
echo "prosody did not start; see $d/prosody.log" >&2; exit 1
