-- The game's main script: requires the three plug-ins, prints every ad event, and makes one call
-- through each provider.
local fyber = require "plugin.cydenia.lib_ads.fyber"
local ironsource = require "plugin.cydenia.lib_ads.ironsource"
local unityads = require "plugin.cydenia.lib_ads.unityads"

local function printEvent(event)
    local keys = {}
    for key in pairs(event) do keys[#keys + 1] = key end
    table.sort(keys)
    local fields = {}
    for _, key in ipairs(keys) do fields[#fields + 1] = key .. "=" .. tostring(event[key]) end
    print(table.concat(fields, " "))
end

for _, name in ipairs({"AdmobEvent", "FyberEvent", "IronsourceEvent", "UnityAdsEvent"}) do
    Runtime:addEventListener(name, printEvent)
end

Runtime:addEventListener("FyberEvent", function(event)
    if event.status == "loaded" then fyber.show_video() end
end)

Admob("load_interstitial", "ca-app-pub-example/interstitial")
fyber.init("example-app", "example-token")
fyber.load_video()
print("ironsource init", ironsource.init("example-key"))
unityads.set_api_mode("unity_ads")
print("unityads init", unityads.init("example-game", true))
print("unityads load_video", unityads.load_video("rewardedVideo"))
