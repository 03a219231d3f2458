package com.renlalin.fcl.setting;

/** Launch settings of one version, stored as JSON beside it by {@link Profile}. */
public class VersionSetting {

    /** Blank means Auto: ServerAuto picks the address at launch. */
    private String serverIp = "";
    private String renderer = "e7b90ed6-e518-4d4e-93dc-5c7133cd5b31";
    private boolean notCheckVulkan;

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getRenderer() {
        return renderer;
    }

    public void setRenderer(String renderer) {
        this.renderer = renderer;
    }

    public boolean isNotCheckVulkan() {
        return notCheckVulkan;
    }

    public void setNotCheckVulkan(boolean notCheckVulkan) {
        this.notCheckVulkan = notCheckVulkan;
    }
}
