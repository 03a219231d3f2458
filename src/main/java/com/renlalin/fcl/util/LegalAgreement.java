/*
 * Reads a bundled legal text from the app's assets. The folder name comes from a string resource,
 * and each document constant supplies its title resource and file name.
 */
package com.renlalin.fcl.util;

import android.content.Context;

import com.renlalin.fcl.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The legal documents shipped in assets/&lt;legal_document_dir&gt;/. */
public final class LegalAgreement {

    public enum Document {
        EULA(R.string.legal_eula, "eula.txt");

        private final int titleRes;
        private final String fileName;

        Document(int titleRes, String fileName) {
            this.titleRes = titleRes;
            this.fileName = fileName;
        }

        public int getTitleRes() {
            return titleRes;
        }
    }

    private LegalAgreement() {
    }

    public static String load(Context context, Document document) throws IOException {
        // The path is the folder name, a slash, then the file name; a folder named "legal" gives
        // "legal/eula.txt".
        String path = context.getString(R.string.legal_document_dir) + "/" + document.fileName;
        try (InputStream in = context.getAssets().open(path)) {
            // The whole file is read and decoded as UTF-8; a missing asset surfaces as an
            // IOException.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
