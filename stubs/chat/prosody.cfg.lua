-- Chat server for runs and tests (Debian's prosody): one virtual host, the name the app's
-- MyContants.XMPP_DOMAIN gives; client connections on 127.0.0.1:8222; state under target/
-- (paths are relative to the folder prosody starts in: the project root; once started, prosody
-- changes into data_path, and the pid file and plugin paths are relative to that).
run_as_root = true
daemonize = false
data_path = "target/prosody/data"
pidfile = "prosody.pid"
log = { info = "target/prosody/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 8222 }
s2s_ports = { }
authentication = "internal_plain"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
plugin_paths = { "../../../stubs/chat" }
modules_enabled = { "roster", "saslauth", "disco", "offline", "offline_fetch", "ping", "posix" }
modules_disabled = { "s2s", "tls" }

VirtualHost "chat-server.example"
