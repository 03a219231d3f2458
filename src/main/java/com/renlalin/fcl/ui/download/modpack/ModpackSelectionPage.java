/*
 * Gets a modpack zip from one of three sources, a file picked through MainActivity, a typed URL or
 * the server's pack from FhmApi, and hands it to ModpackPage. Each source goes through open: it
 * copies the zip to a new file in the cache on the io scheduler, reads its manifest, then shows
 * ModpackPage inside DownloadUI. On failure it deletes the file and shows a toast. The server's
 * pack is looked up once in onCreate and kept in serverPack.
 */
package com.renlalin.fcl.ui.download.modpack;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import com.renlalin.fcl.R;
import com.renlalin.fcl.activity.MainActivity;
import com.renlalin.fcl.databinding.PageModpackSelectionBinding;
import com.renlalin.fcl.game.ModpackInstaller;
import com.renlalin.fcl.setting.Profile;
import com.renlalin.fcl.ui.UIManager;
import com.renlalin.fcl.ui.main.FhmApi;
import com.renlalin.fclcore.task.Schedulers;
import com.renlalin.fcllibrary.component.ui.FCLCommonUI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** The installer's first page: where the modpack comes from (a local file, a link, the server). */
public class ModpackSelectionPage extends FCLCommonUI {

    private final Profile profile;
    private PageModpackSelectionBinding binding;
    private FhmApi.Modpack serverPack;

    public ModpackSelectionPage(Context context, int id, Profile profile, Uri file) {
        super(context, R.layout.page_modpack_selection);
        this.profile = profile;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binding = PageModpackSelectionBinding.bind(getContentView());
        binding.local.setOnClickListener(v -> ((MainActivity) getContext()).pickFile("application/zip", this::openLocal));
        binding.remote.setOnClickListener(v -> askForLink());
        binding.server.setOnClickListener(v -> {
            // Null both while the lookup is still running and when the server offers no pack.
            if (serverPack == null) {
                Toast.makeText(getContext(), "服务器暂未提供整合包", Toast.LENGTH_SHORT).show();
            } else {
                // The server's link may be relative, so it is resolved against FhmApi.BASE first.
                openRemote(resolve(serverPack.downloadUrl));
            }
        });
        binding.serverText.setText("正在获取服务器整合包…");
        Schedulers.io().execute(() -> {
            FhmApi.Modpacks packs = FhmApi.modpacks();
            FhmApi.Modpack pack = null;
            if (packs != null && packs.list != null) {
                for (FhmApi.Modpack candidate : packs.list) {
                    // The first pack is always taken, and a later one replaces it only if its id
                    // equals defaultId; for packs a, b (the default) and c the result is b, and
                    // with no match it stays a.
                    if (pack == null || candidate.id != null && candidate.id.equals(packs.defaultId)) pack = candidate;
                }
            }
            // A final copy, so the lambda can capture it.
            FhmApi.Modpack found = pack;
            Schedulers.androidUIThread().execute(() -> {
                serverPack = found;
                binding.serverText.setText(found == null ? "服务器暂未提供整合包" : found.name + " v" + found.version);
            });
        });
    }

    /**
     * A relative link such as "packs/x.zip" becomes BASE/packs/x.zip and an absolute link is kept
     * as it is; a malformed one raises MalformedURLException, an IOException, and is returned
     * unchanged.
     */
    private static String resolve(String url) {
        try {
            return new URL(new URL(FhmApi.BASE + "/"), url).toString();
        } catch (IOException e) {
            return url;
        }
    }

    private void askForLink() {
        EditText input = new EditText(getContext());
        input.setHint("https://…/modpack.zip");
        input.setSingleLine(true);
        new AlertDialog.Builder(getContext())
                .setTitle("从网址下载整合包")
                .setView(input)
                .setPositiveButton(R.string.dialog_positive, (d, w) -> openRemote(input.getText().toString().trim()))
                .setNegativeButton(R.string.dialog_negative, null)
                .show();
    }

    private void openLocal(Uri uri) {
        open(target -> {
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                // openInputStream may return null, and this turns that case into an error that
                // open reports.
                if (in == null) throw new IOException("无法读取所选文件");
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        });
    }

    private void openRemote(String url) {
        Toast.makeText(getContext(), "正在下载整合包…", Toast.LENGTH_SHORT).show();
        open(target -> {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Up to 10 s to connect and 30 s for each read; an HTTP error status makes
            // getInputStream throw, and open reports it.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            try (InputStream in = conn.getInputStream()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                // Disconnects whether or not the copy succeeds.
                conn.disconnect();
            }
        });
    }

    private interface Fetch {
        void into(File target) throws IOException;
    }

    /** Fetches the pack into the cache off the main thread, then shows the modpack page. */
    private void open(Fetch fetch) {
        Schedulers.io().execute(() -> {
            // nanoTime gives each fetch its own file, so two fetches never write to the same one.
            File target = new File(getContext().getCacheDir(), "modpack-" + System.nanoTime() + ".zip");
            try {
                fetch.into(target);
                // A zip without a readable manifest fails here and takes the same delete-and-toast
                // path as a failed download.
                ModpackInstaller.Manifest manifest = ModpackInstaller.readManifest(target);
                Schedulers.androidUIThread().execute(() -> UIManager.getInstance().getDownloadUI()
                        .showTempPage(new ModpackPage(getContext(), profile, target, manifest)));
            } catch (Exception e) {
                // Drops any partial download, so failed fetches leave no files in the cache.
                target.delete();
                Schedulers.androidUIThread().execute(() ->
                        Toast.makeText(getContext(), "整合包无法读取：" + e.getMessage(), Toast.LENGTH_LONG).show());
            }
        });
    }
}
