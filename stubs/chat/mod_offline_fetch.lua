-- Chat server for runs and tests: offline message retrieval (XEP-0013 "fetch") for the app's
-- OfflineMsgManager. Hands the user the messages mod_offline stored, each with its delay stamp
-- and an offline item, and removes them (they are then not broadcast again on presence).
local datetime = require "util.datetime";
local st = require "util.stanza";
local xmlns = "http://jabber.org/protocol/offline";
local store = module:open_store("offline", "archive");

module:add_feature(xmlns);

module:hook("iq-get/self/"..xmlns..":offline", function(event)
	local origin, stanza = event.origin, event.stanza;
	if stanza.tags[1]:get_child("fetch") then
		local data = store:find(origin.username);
		for key, msg, when in data or function() end do
			msg:tag("delay", { xmlns = "urn:xmpp:delay", from = origin.host, stamp = datetime.datetime(when) }):up();
			msg:tag("offline", { xmlns = xmlns }):tag("item", { node = key }):up():up();
			origin.send(msg);
		end
		store:delete(origin.username);
	end
	origin.send(st.reply(stanza));
	return true;
end);
