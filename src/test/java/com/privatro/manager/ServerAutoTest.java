package com.privatro.manager;

import static org.junit.Assert.assertEquals;

import com.renlalin.fcl.StandIn;
import com.renlalin.fcl.setting.VersionSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerAutoTest {

    @Test
    public void fillsAnAutoAddressFromTheConfigAndLeavesASetOneAlone() throws Exception {
        StandIn.start();
        VersionSetting auto = new VersionSetting();
        ServerAuto.apply(RuntimeEnvironment.getApplication(), auto);
        assertEquals("mc.server.example:25565", auto.getServerIp());

        VersionSetting manual = new VersionSetting();
        manual.setServerIp("my.own.server:25570");
        ServerAuto.apply(RuntimeEnvironment.getApplication(), manual);
        assertEquals("my.own.server:25570", manual.getServerIp());
    }
}
