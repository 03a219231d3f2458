/*
 * Stand-in for fhm-core, the native library that com.privatro.core.FhmCore loads
 * (libfhm_core_jni.so). Every function answers FhmCore's protocol, a JSON string
 * {"ok":true,"data":...} or {"ok":false,"message":...}, computed from its input:
 * download plans from Mojang version JSON, sha1-checked downloads (libcurl, OpenSSL),
 * Java home scanning, launch arguments, ban list checks, announcement fingerprints and
 * the device-code sign-in over HTTP against the sign-in stand-in, whose base URL comes
 * from the FHM_SIGNIN_BASE environment variable.
 */
#include <jni.h>
#include <cjson/cJSON.h>
#include <curl/curl.h>
#include <openssl/evp.h>
#include <ctype.h>
#include <errno.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <unistd.h>

#define FHM_CORE_VERSION "fhm-core 1.0.0-standin"

/* ── replies ─────────────────────────────────────────────────────────────── */

static jstring reply(JNIEnv *env, cJSON *root) {
    char *text = cJSON_PrintUnformatted(root);
    jstring out = (*env)->NewStringUTF(env, text);
    free(text);
    cJSON_Delete(root);
    return out;
}

static jstring ok(JNIEnv *env, cJSON *data) {
    cJSON *root = cJSON_CreateObject();
    cJSON_AddBoolToObject(root, "ok", 1);
    cJSON_AddItemToObject(root, "data", data ? data : cJSON_CreateNull());
    return reply(env, root);
}

/* data wrapped once more, for the calls that read "data" inside "data". */
static jstring ok_wrapped(JNIEnv *env, const char *key, cJSON *value) {
    cJSON *data = cJSON_CreateObject();
    cJSON_AddItemToObject(data, key, value);
    return ok(env, data);
}

static jstring fail(JNIEnv *env, const char *message) {
    cJSON *root = cJSON_CreateObject();
    cJSON_AddBoolToObject(root, "ok", 0);
    cJSON_AddStringToObject(root, "message", message);
    return reply(env, root);
}

static char *utf(JNIEnv *env, jstring s) {
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars ? chars : "");
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

/* The JSON held by a Java string; NULL when it doesn't parse. */
static cJSON *parse(JNIEnv *env, jstring s) {
    char *text = utf(env, s);
    cJSON *json = cJSON_Parse(text);
    free(text);
    return json;
}

static const char *str(const cJSON *obj, const char *key) {
    const cJSON *item = cJSON_GetObjectItemCaseSensitive(obj, key);
    return cJSON_IsString(item) ? item->valuestring : "";
}

/* ── hashing ─────────────────────────────────────────────────────────────── */

static void hex(const unsigned char *digest, unsigned int len, char *out) {
    for (unsigned int i = 0; i < len; i++) sprintf(out + 2 * i, "%02x", digest[i]);
    out[2 * len] = '\0';
}

/* sha1 of a file as hex into out[41]; -1 when it can't be read. */
static int file_sha1(const char *path, char *out) {
    FILE *f = fopen(path, "rb");
    if (!f) return -1;
    EVP_MD_CTX *ctx = EVP_MD_CTX_new();
    EVP_DigestInit_ex(ctx, EVP_sha1(), NULL);
    unsigned char buf[65536];
    size_t n;
    while ((n = fread(buf, 1, sizeof buf, f)) > 0) EVP_DigestUpdate(ctx, buf, n);
    fclose(f);
    unsigned char digest[EVP_MAX_MD_SIZE];
    unsigned int len;
    EVP_DigestFinal_ex(ctx, digest, &len);
    EVP_MD_CTX_free(ctx);
    hex(digest, len, out);
    return 0;
}

/* ── files and HTTP ──────────────────────────────────────────────────────── */

static void mkdirs_for(const char *path) {
    char *copy = strdup(path);
    for (char *p = copy + 1; *p; p++) {
        if (*p == '/') {
            *p = '\0';
            mkdir(copy, 0755);
            *p = '/';
        }
    }
    free(copy);
}

struct buffer {
    char *data;
    size_t len;
};

static size_t to_buffer(char *ptr, size_t size, size_t nmemb, void *userdata) {
    struct buffer *b = userdata;
    size_t n = size * nmemb;
    char *grown = realloc(b->data, b->len + n + 1);
    if (!grown) return 0;
    b->data = grown;
    memcpy(b->data + b->len, ptr, n);
    b->len += n;
    b->data[b->len] = '\0';
    return n;
}

/* POSTs a JSON body; returns the parsed JSON reply (or NULL) and the HTTP status in *status. */
static cJSON *post_json(const char *url, const char *body, long *status, char *error, size_t error_len) {
    CURL *curl = curl_easy_init();
    struct buffer reply = {NULL, 0};
    struct curl_slist *headers = curl_slist_append(NULL, "Content-Type: application/json");
    curl_easy_setopt(curl, CURLOPT_URL, url);
    curl_easy_setopt(curl, CURLOPT_HTTPHEADER, headers);
    curl_easy_setopt(curl, CURLOPT_POSTFIELDS, body);
    curl_easy_setopt(curl, CURLOPT_WRITEFUNCTION, to_buffer);
    curl_easy_setopt(curl, CURLOPT_WRITEDATA, &reply);
    curl_easy_setopt(curl, CURLOPT_TIMEOUT, 20L);
    curl_easy_setopt(curl, CURLOPT_NOSIGNAL, 1L);
    CURLcode rc = curl_easy_perform(curl);
    curl_easy_getinfo(curl, CURLINFO_RESPONSE_CODE, status);
    curl_slist_free_all(headers);
    curl_easy_cleanup(curl);
    if (rc != CURLE_OK) {
        snprintf(error, error_len, "%s", curl_easy_strerror(rc));
        free(reply.data);
        return NULL;
    }
    cJSON *json = reply.data ? cJSON_Parse(reply.data) : NULL;
    free(reply.data);
    if (!json) snprintf(error, error_len, "无法识别的回复（HTTP %ld）", *status);
    return json;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    /* Once, before any download thread starts: curl_easy_init's own global set-up is not thread-safe. */
    curl_global_init(CURL_GLOBAL_DEFAULT);
    return JNI_VERSION_1_6;
}

/* ── version ─────────────────────────────────────────────────────────────── */

JNIEXPORT jstring JNICALL Java_com_privatro_core_FhmCore_nativeVersion(JNIEnv *env, jobject self) {
    return ok_wrapped(env, "data", cJSON_CreateString(FHM_CORE_VERSION));
}

/* ── plan ────────────────────────────────────────────────────────────────── */

static void add_file(cJSON *files, const char *url, const char *path, const char *sha1, double size, const char *label) {
    cJSON *f = cJSON_CreateObject();
    cJSON_AddStringToObject(f, "url", url);
    cJSON_AddStringToObject(f, "path", path);
    cJSON_AddStringToObject(f, "sha1", sha1);
    cJSON_AddNumberToObject(f, "size", size);
    cJSON_AddStringToObject(f, "label", label);
    cJSON_AddItemToArray(files, f);
}

static double num(const cJSON *obj, const char *key) {
    const cJSON *item = cJSON_GetObjectItemCaseSensitive(obj, key);
    return cJSON_IsNumber(item) ? item->valuedouble : 0;
}

/* The client jar under outDir, each library artifact and the asset index under storeDir. */
JNIEXPORT jstring JNICALL Java_com_privatro_core_FhmCore_nativePlanBuild(JNIEnv *env, jobject self,
        jstring jversion, jstring jout, jstring jstore) {
    char *out = utf(env, jout), *store = utf(env, jstore);
    cJSON *version = parse(env, jversion);
    if (!cJSON_IsObject(version)) {
        free(out);
        free(store);
        cJSON_Delete(version);
        return fail(env, "版本 JSON 无法解析");
    }
    cJSON *files = cJSON_CreateArray();
    char path[4096];
    const char *id = str(version, "id");
    cJSON *client = cJSON_GetObjectItemCaseSensitive(cJSON_GetObjectItemCaseSensitive(version, "downloads"), "client");
    if (cJSON_IsObject(client)) {
        snprintf(path, sizeof path, "%s/%s.jar", out, id);
        add_file(files, str(client, "url"), path, str(client, "sha1"), num(client, "size"), "client");
    }
    const cJSON *lib;
    cJSON_ArrayForEach(lib, cJSON_GetObjectItemCaseSensitive(version, "libraries")) {
        cJSON *artifact = cJSON_GetObjectItemCaseSensitive(cJSON_GetObjectItemCaseSensitive(lib, "downloads"), "artifact");
        if (!cJSON_IsObject(artifact)) continue;
        snprintf(path, sizeof path, "%s/libraries/%s", store, str(artifact, "path"));
        add_file(files, str(artifact, "url"), path, str(artifact, "sha1"), num(artifact, "size"), str(lib, "name"));
    }
    cJSON *index = cJSON_GetObjectItemCaseSensitive(version, "assetIndex");
    if (cJSON_IsObject(index)) {
        snprintf(path, sizeof path, "%s/assets/indexes/%s.json", store, str(index, "id"));
        add_file(files, str(index, "url"), path, str(index, "sha1"), num(index, "size"), "asset index");
    }
    cJSON_Delete(version);
    free(out);
    free(store);
    return ok_wrapped(env, "files", files);
}

/* ── download ────────────────────────────────────────────────────────────── */

struct download_job {
    cJSON *files;
    int count;
    int next;
    int downloaded, skipped;
    double bytes;
    cJSON *failures;
    pthread_mutex_t lock;
};

static void add_failure(struct download_job *job, const char *target, const char *error) {
    cJSON *f = cJSON_CreateObject();
    cJSON_AddStringToObject(f, "target", target);
    cJSON_AddStringToObject(f, "error", error);
    cJSON_AddItemToArray(job->failures, f);
}

/* Fetches one file to its path; the file stays only when its sha1 matches. */
static void fetch_one(struct download_job *job, const cJSON *file) {
    const char *path = str(file, "path"), *url = str(file, "url"), *sha1 = str(file, "sha1");
    const char *target = *str(file, "label") ? str(file, "label") : path;
    char actual[41], error[512] = "";
    if (file_sha1(path, actual) == 0 && strcasecmp(actual, sha1) == 0) {
        pthread_mutex_lock(&job->lock);
        job->skipped++;
        pthread_mutex_unlock(&job->lock);
        return;
    }
    mkdirs_for(path);
    char part[4200];
    snprintf(part, sizeof part, "%s.part", path);
    FILE *f = fopen(part, "wb");
    long status = 0;
    double size = 0;
    if (!f) {
        snprintf(error, sizeof error, "无法写入 %s: %s", part, strerror(errno));
    } else {
        CURL *curl = curl_easy_init();
        curl_easy_setopt(curl, CURLOPT_URL, url);
        curl_easy_setopt(curl, CURLOPT_WRITEDATA, f);
        curl_easy_setopt(curl, CURLOPT_FOLLOWLOCATION, 1L);
        curl_easy_setopt(curl, CURLOPT_TIMEOUT, 120L);
        curl_easy_setopt(curl, CURLOPT_NOSIGNAL, 1L);
        CURLcode rc = curl_easy_perform(curl);
        curl_easy_getinfo(curl, CURLINFO_RESPONSE_CODE, &status);
        curl_off_t got = 0;
        curl_easy_getinfo(curl, CURLINFO_SIZE_DOWNLOAD_T, &got);
        size = (double) got;
        curl_easy_cleanup(curl);
        fclose(f);
        if (rc != CURLE_OK) snprintf(error, sizeof error, "%s", curl_easy_strerror(rc));
        else if (status < 200 || status > 299) snprintf(error, sizeof error, "HTTP %ld", status);
        else if (file_sha1(part, actual) != 0 || strcasecmp(actual, sha1) != 0)
            snprintf(error, sizeof error, "sha1 不匹配：应为 %s，实为 %s", sha1, actual);
        else if (rename(part, path) != 0) snprintf(error, sizeof error, "无法保存 %s: %s", path, strerror(errno));
    }
    pthread_mutex_lock(&job->lock);
    if (*error) {
        unlink(part);
        add_failure(job, target, error);
    } else {
        job->downloaded++;
        job->bytes += size;
    }
    pthread_mutex_unlock(&job->lock);
}

static void *download_worker(void *arg) {
    struct download_job *job = arg;
    for (;;) {
        pthread_mutex_lock(&job->lock);
        int i = job->next < job->count ? job->next++ : -1;
        pthread_mutex_unlock(&job->lock);
        if (i < 0) return NULL;
        fetch_one(job, cJSON_GetArrayItem(job->files, i));
    }
}

JNIEXPORT jstring JNICALL Java_com_privatro_core_FhmCore_nativeDownloadRun(JNIEnv *env, jobject self,
        jstring jplan, jint concurrency) {
    cJSON *plan = parse(env, jplan);
    cJSON *files = cJSON_GetObjectItemCaseSensitive(plan, "files");
    if (!cJSON_IsArray(files)) {
        cJSON_Delete(plan);
        return fail(env, "下载计划无法解析");
    }
    struct download_job job = {.files = files, .count = cJSON_GetArraySize(files), .failures = cJSON_CreateArray()};
    pthread_mutex_init(&job.lock, NULL);
    int threads = concurrency < 1 ? 1 : concurrency > 32 ? 32 : concurrency;
    pthread_t ids[32];
    for (int i = 0; i < threads; i++) pthread_create(&ids[i], NULL, download_worker, &job);
    for (int i = 0; i < threads; i++) pthread_join(ids[i], NULL);
    pthread_mutex_destroy(&job.lock);
    cJSON_Delete(plan);
    cJSON *report = cJSON_CreateObject();
    cJSON_AddNumberToObject(report, "downloaded", job.downloaded);
    cJSON_AddNumberToObject(report, "skipped", job.skipped);
    cJSON_AddNumberToObject(report, "bytes", job.bytes);
    cJSON_AddItemToObject(report, "failures", job.failures);
    return ok(env, report);
}

/* ── sign-in ─────────────────────────────────────────────────────────────── */

/* POSTs to the sign-in stand-in; a non-2xx status or an "error" field is a failure. */
static jstring signin_call(JNIEnv *env, const char *endpoint, cJSON *body) {
    const char *base = getenv("FHM_SIGNIN_BASE");
    if (!base || !*base) {
        cJSON_Delete(body);
        return fail(env, "未配置登录服务地址（FHM_SIGNIN_BASE）");
    }
    char url[2048], error[512] = "";
    snprintf(url, sizeof url, "%s/%s", base, endpoint);
    char *text = cJSON_PrintUnformatted(body);
    cJSON_Delete(body);
    long status = 0;
    cJSON *json = post_json(url, text, &status, error, sizeof error);
    free(text);
    if (!json) return fail(env, error);
    if (status < 200 || status > 299 || *str(json, "error")) {
        snprintf(error, sizeof error, "%s", *str(json, "error") ? str(json, "error") : "登录服务拒绝了请求");
        cJSON_Delete(json);
        return fail(env, error);
    }
    return ok(env, json);
}

JNIEXPORT jstring JNICALL Java_com_privatro_core_FhmCore_nativeAuthBegin(JNIEnv *env, jobject self, jstring jclient) {
    char *client = utf(env, jclient);
    cJSON *body = cJSON_CreateObject();
    cJSON_AddStringToObject(body, "client_id", client);
    free(client);
    return signin_call(env, "devicecode", body);
}

JNIEXPORT jstring JNICALL Java_com_privatro_core_FhmCore_nativeAuthPoll(JNIEnv *env, jobject self,
        jstring jclient, jstring jdevice) {
    char *client = utf(env, jclient), *device = utf(env, jdevice);
    cJSON *body = cJSON_CreateObject();
    cJSON_AddStringToObject(body, "client_id", client);
    cJSON_AddStringToObject(body, "device_code", device);
    free(client);
    free(device);
    return signin_call(env, "token", body);
}

JNIEXPORT jstring JNICALL Java_com_privatro_core_FhmCore_nativeAuthLogin(JNIEnv *env, jobject self, jstring jtoken) {
    char *token = utf(env, jtoken);
    cJSON *body = cJSON_CreateObject();
    cJSON_AddStringToObject(body, "token", token);
    free(token);
    return signin_call(env, "login", body);
}

/* ── Java ────────────────────────────────────────────────────────────────── */

/* A home counts when bin/java exists; major and vendor come from its release file. */
JNIEXPORT jstring JNICALL Java_com_privatro_core_FhmCore_nativeJavaScan(JNIEnv *env, jobject self, jstring jpaths) {
    cJSON *paths = parse(env, jpaths);
    if (!cJSON_IsArray(paths)) {
        cJSON_Delete(paths);
        return fail(env, "候选路径列表无法解析");
    }
    cJSON *found = cJSON_CreateArray();
    const cJSON *home;
    cJSON_ArrayForEach(home, paths) {
        if (!cJSON_IsString(home)) continue;
        char path[4096], line[1024], version[128] = "", vendor[256] = "";
        snprintf(path, sizeof path, "%s/bin/java", home->valuestring);
        if (access(path, F_OK) != 0) continue;
        snprintf(path, sizeof path, "%s/release", home->valuestring);
        FILE *f = fopen(path, "r");
        while (f && fgets(line, sizeof line, f)) {
            char *value = strchr(line, '=');
            if (!value) continue;
            *value++ = '\0';
            value[strcspn(value, "\r\n")] = '\0';
            if (*value == '"') value++;
            size_t len = strlen(value);
            if (len && value[len - 1] == '"') value[len - 1] = '\0';
            if (strcmp(line, "JAVA_VERSION") == 0) snprintf(version, sizeof version, "%s", value);
            else if (strcmp(line, "IMPLEMENTOR") == 0) snprintf(vendor, sizeof vendor, "%s", value);
        }
        if (f) fclose(f);
        /* "1.8.0_292" is Java 8; "17.0.2" is Java 17. */
        int major = atoi(version);
        if (major == 1) major = atoi(strchr(version, '.') ? strchr(version, '.') + 1 : "0");
        cJSON *rt = cJSON_CreateObject();
        cJSON_AddStringToObject(rt, "path", home->valuestring);
        cJSON_AddNumberToObject(rt, "major", major);
        cJSON_AddStringToObject(rt, "vendor", *vendor ? vendor : "unknown");
        cJSON_AddItemToArray(found, rt);
    }
    cJSON_Delete(paths);
    return ok_wrapped(env, "data", found);
}

/* ── launch arguments ────────────────────────────────────────────────────── */

/* Copies s with each ${name} that variables holds replaced by its value. */
static char *fill(const char *s, const cJSON *variables) {
    size_t cap = strlen(s) + 1, len = 0;
    char *out = malloc(cap);
    while (*s) {
        const char *end = s[0] == '$' && s[1] == '{' ? strchr(s, '}') : NULL;
        const char *value = NULL;
        size_t skip = 1;
        if (end) {
            char name[256];
            snprintf(name, sizeof name, "%.*s", (int) (end - s - 2), s + 2);
            const cJSON *v = cJSON_GetObjectItemCaseSensitive(variables, name);
            if (cJSON_IsString(v)) {
                value = v->valuestring;
                skip = end - s + 1;
            }
        }
        size_t add = value ? strlen(value) : 1;
        if (len + add + 1 > cap) out = realloc(out, cap = (len + add + 1) * 2);
        memcpy(out + len, value ? value : s, add);
        len += add;
        s += skip;
    }
    out[len] = '\0';
    return out;
}

static void add_filled(cJSON *args, const char *s, const cJSON *variables) {
    char *filled = fill(s, variables);
    cJSON_AddItemToArray(args, cJSON_CreateString(filled));
    free(filled);
}

/* spec {java, jvmArgs[], classpath[], mainClass, gameArgs[], variables{}} -> the command line. */
JNIEXPORT jstring JNICALL Java_com_privatro_core_FhmCore_nativeLaunchArgs(JNIEnv *env, jobject self, jstring jspec) {
    cJSON *spec = parse(env, jspec);
    if (!cJSON_IsObject(spec) || !*str(spec, "java") || !*str(spec, "mainClass")) {
        cJSON_Delete(spec);
        return fail(env, "启动参数描述缺少 java 或 mainClass");
    }
    const cJSON *variables = cJSON_GetObjectItemCaseSensitive(spec, "variables");
    cJSON *args = cJSON_CreateArray();
    const cJSON *item;
    add_filled(args, str(spec, "java"), variables);
    cJSON_ArrayForEach(item, cJSON_GetObjectItemCaseSensitive(spec, "jvmArgs")) {
        if (cJSON_IsString(item)) add_filled(args, item->valuestring, variables);
    }
    const cJSON *classpath = cJSON_GetObjectItemCaseSensitive(spec, "classpath");
    if (cJSON_GetArraySize(classpath) > 0) {
        size_t cap = 1;
        cJSON_ArrayForEach(item, classpath) if (cJSON_IsString(item)) cap += strlen(item->valuestring) + 1;
        char *joined = calloc(cap, 1);
        cJSON_ArrayForEach(item, classpath) {
            if (!cJSON_IsString(item)) continue;
            if (*joined) strcat(joined, ":");
            strcat(joined, item->valuestring);
        }
        cJSON_AddItemToArray(args, cJSON_CreateString("-cp"));
        add_filled(args, joined, variables);
        free(joined);
    }
    add_filled(args, str(spec, "mainClass"), variables);
    cJSON_ArrayForEach(item, cJSON_GetObjectItemCaseSensitive(spec, "gameArgs")) {
        if (cJSON_IsString(item)) add_filled(args, item->valuestring, variables);
    }
    cJSON_Delete(spec);
    return ok_wrapped(env, "args", args);
}

/* ── bans ────────────────────────────────────────────────────────────────── */

/* The first entry for the player whose "until" (epoch ms, 0 = permanent) is after now. */
JNIEXPORT jstring JNICALL Java_com_privatro_core_FhmCore_nativeCheckBan(JNIEnv *env, jobject self,
        jstring jlist, jstring jplayer, jlong now) {
    char *player = utf(env, jplayer);
    cJSON *list = parse(env, jlist);
    if (!cJSON_IsArray(list)) {
        free(player);
        cJSON_Delete(list);
        return fail(env, "封禁名单无法解析");
    }
    cJSON *found = NULL;
    const cJSON *ban;
    cJSON_ArrayForEach(ban, list) {
        double until = num(ban, "until");
        if (strcasecmp(str(ban, "name"), player) != 0 || (until != 0 && until <= (double) now)) continue;
        found = cJSON_CreateObject();
        cJSON_AddStringToObject(found, "name", str(ban, "name"));
        cJSON_AddStringToObject(found, "reason", str(ban, "reason"));
        cJSON_AddNumberToObject(found, "until", until);
        cJSON_AddStringToObject(found, "appealUrl", str(ban, "appealUrl"));
        break;
    }
    free(player);
    cJSON_Delete(list);
    return ok(env, found);
}

/* ── fingerprint ─────────────────────────────────────────────────────────── */

static void append(char **buf, size_t *len, const char *s, size_t n, int lower) {
    *buf = realloc(*buf, *len + n + 1);
    for (size_t i = 0; i < n; i++) (*buf)[*len + i] = lower ? (char) tolower((unsigned char) s[i]) : s[i];
    *len += n;
    (*buf)[*len] = '\0';
}

static void append_field(char **buf, size_t *len, const char *s, int trim, int lower) {
    size_t n = strlen(s);
    if (trim) {
        while (n && isspace((unsigned char) *s)) s++, n--;
        while (n && isspace((unsigned char) s[n - 1])) n--;
    }
    append(buf, len, s, n, lower);
}

/* SHA-256 hex of title, level, body, linkText, linkUrl and updatedAt, one per line. */
JNIEXPORT jstring JNICALL Java_com_privatro_core_FhmCore_nativeFingerprint(JNIEnv *env, jobject self, jstring jann) {
    cJSON *ann = parse(env, jann);
    if (!cJSON_IsObject(ann)) {
        cJSON_Delete(ann);
        return fail(env, "公告 JSON 无法解析");
    }
    const char *fields[] = {"title", "level", "body", "linkText", "linkUrl", "updatedAt"};
    char *raw = NULL;
    size_t len = 0;
    append(&raw, &len, "", 0, 0);
    /* Trimmed like the home page's own fingerprint; the level ignores case, the body is kept as is. */
    for (int i = 0; i < 6; i++) {
        if (i > 0) append(&raw, &len, "\n", 1, 0);
        append_field(&raw, &len, str(ann, fields[i]), i != 2, i == 1);
    }
    cJSON_Delete(ann);
    unsigned char digest[EVP_MAX_MD_SIZE];
    unsigned int dlen;
    EVP_Digest(raw, len, digest, &dlen, EVP_sha256(), NULL);
    free(raw);
    char out[2 * EVP_MAX_MD_SIZE + 1];
    hex(digest, dlen, out);
    return ok_wrapped(env, "data", cJSON_CreateString(out));
}
