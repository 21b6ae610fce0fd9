-- Stand-in chat server for the QuickBlox chat SDK stand-in (stubs/com/quickblox):
-- a local prosody for the QBChatService tests. Start it with stubs/prosody/start.sh.
-- Plain-text login without TLS, listening on 127.0.0.1 only, data under /tmp/qbchat-prosody.

run_as_root = true
data_path = "/tmp/qbchat-prosody"
certificates = "/tmp/qbchat-prosody"
pidfile = "/tmp/qbchat-prosody/prosody.pid"
log = { info = "/tmp/qbchat-prosody/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }

modules_enabled = { "roster", "saslauth", "disco", "posix", "ping" }
modules_disabled = { "s2s", "offline" }

authentication = "internal_hashed"
storage = "internal"
allow_registration = false
allow_unencrypted_plain_auth = true
c2s_require_encryption = false
s2s_require_encryption = false

VirtualHost "localhost"

Component "muc.localhost" "muc"
    muc_room_default_public = true
