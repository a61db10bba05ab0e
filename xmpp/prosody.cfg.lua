-- Prosody 0.12 (Debian) config for the game's XMPP server, for local runs and tests.
-- Loopback only, no encryption, plain auth, in-band registration. Started by start-prosody.sh.

-- CI runs as root; without this mod_posix refuses to start.
run_as_root = true

data_path = "/tmp/quiz-prosody"
pidfile = "/tmp/quiz-prosody/prosody.pid"
log = { info = "/tmp/quiz-prosody/prosody.log" }
certificates = "/tmp/quiz-prosody" -- no TLS, so no certificates

interfaces = { "127.0.0.1" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }

-- presence and message are loaded by default; no s2s, no http.
modules_enabled = { "roster"; "saslauth"; "disco"; "register"; "ping" }
modules_disabled = { "s2s"; "s2s_auth_certs" }

c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"

-- Tests register many accounts quickly: no registration throttle (min_seconds_between_registrations
-- and registration_throttle_max stay unset, and 127.0.0.1 is on the default allowlist).
allow_registration = true

-- = ApplicationSetting.SERVER_NAME
VirtualHost "quiz-server.example"
