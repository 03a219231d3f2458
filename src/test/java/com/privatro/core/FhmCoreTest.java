package com.privatro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import com.renlalin.fcl.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FhmCoreTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final FhmCore CORE = FhmCore.INSTANCE;

    static String sha1(String file) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(Paths.get("stubs/data/files", file)));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static JSONObject download(String file, String sha1) throws Exception {
        return new JSONObject().put("url", "http://127.0.0.1:18765/files/" + file).put("sha1", sha1)
                .put("size", new File("stubs/data/files", file).length());
    }

    @Test
    public void versionNamesTheCore() {
        assertTrue(CORE.version().startsWith("fhm-core"));
    }

    @Test
    public void planThenDownloadChecksEverySha1() throws Exception {
        StandIn.start();
        String lib = "libraries/com/example/hello/1.0/hello-1.0.jar";
        JSONObject version = new JSONObject()
                .put("id", "pack")
                .put("downloads", new JSONObject().put("client", download("game/tiny-game.jar", sha1("game/tiny-game.jar"))))
                .put("libraries", new JSONArray().put(new JSONObject().put("name", "com.example:hello:1.0")
                        .put("downloads", new JSONObject().put("artifact",
                                download(lib, sha1(lib)).put("path", "com/example/hello/1.0/hello-1.0.jar")))))
                .put("assetIndex", download("assets/indexes/fhm.json", "0000000000000000000000000000000000000000").put("id", "fhm"));
        String out = tmp.newFolder("versions", "pack").getPath();
        String store = tmp.getRoot().getPath();

        List<FhmCore.PlanFile> plan = CORE.plan(version.toString(), out, store);
        assertEquals(3, plan.size());
        assertEquals(out + "/pack.jar", plan.get(0).getPath());
        assertEquals(store + "/libraries/" + "com/example/hello/1.0/hello-1.0.jar", plan.get(1).getPath());
        assertEquals("com.example:hello:1.0", plan.get(1).getLabel());
        assertEquals(store + "/assets/indexes/fhm.json", plan.get(2).getPath());

        FhmCore.DownloadReport first = CORE.download(plan, 4);
        assertEquals(2, first.getDownloaded());
        assertFalse(first.isClean());
        assertEquals(1, first.getFailures().size());
        assertEquals("asset index", first.getFailures().get(0).getTarget());
        assertTrue(first.getFailures().get(0).getError().contains("sha1"));
        assertEquals(new File(out, "pack.jar").length() + new File(plan.get(1).getPath()).length(), first.getBytes());
        assertFalse(new File(plan.get(2).getPath()).exists());

        FhmCore.DownloadReport second = CORE.download(plan.subList(0, 2), 4);
        assertEquals(0, second.getDownloaded());
        assertEquals(2, second.getSkipped());
        assertTrue(second.isClean());
    }

    @Test
    public void scanJavaReadsHomesThatHaveAJavaBinary() throws Exception {
        File jdk17 = tmp.newFolder("jdk17");
        new File(jdk17, "bin").mkdirs();
        new File(jdk17, "bin/java").createNewFile();
        Files.writeString(new File(jdk17, "release").toPath(), "IMPLEMENTOR=\"Eclipse Adoptium\"\nJAVA_VERSION=\"17.0.9\"\n");
        File jre8 = tmp.newFolder("jre8");
        new File(jre8, "bin").mkdirs();
        new File(jre8, "bin/java").createNewFile();
        Files.writeString(new File(jre8, "release").toPath(), "JAVA_VERSION=\"1.8.0_392\"\n");
        File empty = tmp.newFolder("empty");

        List<FhmCore.JavaRuntime> found = CORE.scanJava(Arrays.asList(jdk17.getPath(), empty.getPath(), jre8.getPath()));
        assertEquals(2, found.size());
        assertEquals(new FhmCore.JavaRuntime(jdk17.getPath(), 17, "Eclipse Adoptium"), found.get(0));
        assertEquals(8, found.get(1).getMajor());
    }

    @Test
    public void launchArgsFillVariables() throws Exception {
        String spec = new JSONObject()
                .put("java", "/jdk/bin/java")
                .put("jvmArgs", new JSONArray().put("-Xmx${memory}m"))
                .put("classpath", new JSONArray().put("a.jar").put("${version_dir}/b.jar"))
                .put("mainClass", "Main")
                .put("gameArgs", new JSONArray().put("--username").put("${auth_player_name}").put("--keep").put("${unknown}"))
                .put("variables", new JSONObject().put("memory", "2048").put("version_dir", "/v").put("auth_player_name", "Alex"))
                .toString();
        assertEquals(Arrays.asList("/jdk/bin/java", "-Xmx2048m", "-cp", "a.jar:/v/b.jar", "Main",
                "--username", "Alex", "--keep", "${unknown}"), CORE.launchArgs(spec));
    }

    @Test
    public void checkBanSkipsExpiredEntries() throws Exception {
        String list = new JSONArray()
                .put(new JSONObject().put("name", "Steve").put("reason", "old").put("until", 1000).put("appealUrl", "a"))
                .put(new JSONObject().put("name", "steve").put("reason", "spam").put("until", 0).put("appealUrl", "https://appeal"))
                .put(new JSONObject().put("name", "Alex").put("reason", "x").put("until", 1000).put("appealUrl", "b"))
                .toString();
        assertEquals(new FhmCore.Ban("steve", "spam", 0, "https://appeal"), CORE.checkBan(list, "Steve", 5000));
        assertNull(CORE.checkBan(list, "Alex", 5000));
    }

    @Test
    public void fingerprintChangesWithTheAnnouncement() throws Exception {
        JSONObject ann = new JSONObject().put("title", " 公告 ").put("level", "INFO").put("body", "正文");
        String a = CORE.fingerprint(ann.toString());
        assertEquals(64, a.length());
        assertEquals(a, CORE.fingerprint(ann.put("title", "公告").put("level", "info").toString()));
        assertNotEquals(a, CORE.fingerprint(ann.put("body", "新正文").toString()));
    }

    @Test
    public void signInPollsUntilTheVerificationPageIsCompleted() throws Exception {
        StandIn.start();
        FhmCore.DeviceCode code = CORE.authBegin("launcher");
        assertTrue(code.getVerificationUri().endsWith("/signin/verify"));
        FhmCore.Poll pending = CORE.authPoll("launcher", code.getDeviceCode());
        assertEquals("pending", pending.getStatus());
        assertNull(pending.getAccessToken());

        assertEquals(200, StandIn.postForm("/signin/verify", "code=" + code.getUserCode() + "&name=Alex"));
        FhmCore.Poll done = CORE.authPoll("launcher", code.getDeviceCode());
        assertEquals("ok", done.getStatus());
        String token = CORE.authLogin(done.getAccessToken());
        assertFalse(token.isEmpty());
    }

    @Test
    public void aRefusalSurfacesAsFhmCoreException() throws Exception {
        StandIn.start();
        FhmCoreException e = assertThrows(FhmCoreException.class, () -> CORE.authLogin("not-a-token"));
        assertEquals("登录令牌无效", e.getMessage());
    }
}
