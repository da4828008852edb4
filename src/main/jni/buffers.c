/* Buffers, Bitmap transfer, geometry, stamps and the opacity/border composites. */
#define _POSIX_C_SOURCE 200112L
#include "bitmapio.h"

#include <math.h>
#include <stdlib.h>
#include <string.h>

Buf bufO, bufP, bufC, bufT, bufX, bufL;
pthread_mutex_t engine_lock = PTHREAD_MUTEX_INITIALIZER;

void buf_free(Buf *b)
{
	free(b->px);
	b->px = NULL;
	b->w = b->h = 0;
}

int buf_alloc(Buf *b, int w, int h)
{
	buf_free(b);
	if (w <= 0 || h <= 0 || (int64_t)w * h > (1 << 26))
		return 0;
	b->px = malloc((size_t)w * h * sizeof(uint32_t));
	if (!b->px)
		return 0;
	b->w = w;
	b->h = h;
	return 1;
}

int buf_copy(Buf *dst, const Buf *src)
{
	if (dst == src)
		return src->px != NULL;
	if (!src->px || !buf_alloc(dst, src->w, src->h))
		return 0;
	memcpy(dst->px, src->px, (size_t)src->w * src->h * sizeof(uint32_t));
	return 1;
}

static int same_size(const Buf *a, const Buf *b)
{
	return a->px && b->px && a->w == b->w && a->h == b->h;
}

const Buf *source_for_view(int viewType)
{
	const Buf *want = viewType == 100 ? &bufO : viewType == 400 ? &bufT
		: viewType == 200 ? (bufX.px ? &bufX : &bufC) : NULL;
	const Buf *any[] = { &bufX, &bufC, &bufO, &bufT };
	if (want && same_size(want, &bufP))
		return want;
	for (int i = 0; i < 4; i++)
		if (same_size(any[i], &bufP))
			return any[i];
	return NULL;
}

static void resample_pass(const uint32_t *s, int sn, uint32_t *d, int dn, int lines,
		int step, int sline, int dline)
{
	double scale = (double)sn / dn, sup = scale > 1 ? scale : 1;
	for (int i = 0; i < dn; i++) {
		double c = (i + 0.5) * scale - 0.5;
		int j0 = (int)floor(c - sup) + 1, j1 = (int)floor(c + sup);
		for (int l = 0; l < lines; l++) {
			double acc[4] = { 0, 0, 0, 0 }, ws = 0;
			for (int j = j0; j <= j1; j++) {
				double wt = 1 - fabs(j - c) / sup;
				if (wt <= 0)
					continue;
				uint32_t p = s[l * sline + (j < 0 ? 0 : j >= sn ? sn - 1 : j) * step];
				acc[0] += wt * PA(p); acc[1] += wt * PR(p); acc[2] += wt * PG(p); acc[3] += wt * PB(p);
				ws += wt;
			}
			d[l * dline + i * step] = ARGB(clampd(acc[0] / ws), clampd(acc[1] / ws),
					clampd(acc[2] / ws), clampd(acc[3] / ws));
		}
	}
}

int resample(const uint32_t *src, int sw, int sh, uint32_t *dst, int dw, int dh)
{
	uint32_t *tmp = malloc((size_t)dw * sh * sizeof(uint32_t));
	if (!tmp)
		return 0;
	/* rows: sw -> dw, then columns: sh -> dh (the column pass steps by the row width) */
	for (int y = 0; y < sh; y++)
		resample_pass(src + (size_t)y * sw, sw, tmp + (size_t)y * dw, dw, 1, 1, 0, 0);
	resample_pass(tmp, sh, dst, dh, dw, dw, 1, 1);
	free(tmp);
	return 1;
}

/* ---- Bitmap access through its Java methods ---- */

static int failed(JNIEnv *env)
{
	if (!(*env)->ExceptionCheck(env))
		return 0;
	(*env)->ExceptionClear(env);
	return 1;
}

static int bmp_size(JNIEnv *env, jobject bmp, int *w, int *h)
{
	if (!bmp)
		return 0;
	jclass cls = (*env)->GetObjectClass(env, bmp);
	jmethodID gw = (*env)->GetMethodID(env, cls, "getWidth", "()I");
	jmethodID gh = gw ? (*env)->GetMethodID(env, cls, "getHeight", "()I") : NULL;
	*w = *h = 0;
	if (gh) {
		*w = (*env)->CallIntMethod(env, bmp, gw);
		if (!(*env)->ExceptionCheck(env))
			*h = (*env)->CallIntMethod(env, bmp, gh);
	}
	(*env)->DeleteLocalRef(env, cls);
	return !failed(env) && *w > 0 && *h > 0;
}

/* Calls getPixels or setPixels(int[], 0, w, 0, 0, w, h) on a w×h block at the top left. */
static int bmp_pixels(JNIEnv *env, jobject bmp, uint32_t *px, int w, int h, int write)
{
	jclass cls = (*env)->GetObjectClass(env, bmp);
	jmethodID m = (*env)->GetMethodID(env, cls, write ? "setPixels" : "getPixels", "([IIIIIII)V");
	jintArray arr = m ? (*env)->NewIntArray(env, w * h) : NULL;
	int ok = 0;
	if (arr) {
		if (write)
			(*env)->SetIntArrayRegion(env, arr, 0, w * h, (const jint *)px);
		(*env)->CallVoidMethod(env, bmp, m, arr, 0, w, 0, 0, w, h);
		ok = !failed(env);
		if (ok && !write)
			(*env)->GetIntArrayRegion(env, arr, 0, w * h, (jint *)px);
		(*env)->DeleteLocalRef(env, arr);
	}
	(*env)->DeleteLocalRef(env, cls);
	return ok && !failed(env);
}

/* b := the whole bitmap at its own size; b ends empty when the bitmap cannot be read. */
static int read_into(JNIEnv *env, jobject bmp, Buf *b)
{
	int w, h;
	if (bmp_size(env, bmp, &w, &h) && buf_alloc(b, w, h) && bmp_pixels(env, bmp, b->px, w, h, 0))
		return 1;
	buf_free(b);
	return 0;
}

/* bitmap := b, over the part that the buffer, the bitmap and the caller's w×h all cover. */
static int write_from(JNIEnv *env, const Buf *b, int w, int h, jobject bmp)
{
	int bw, bh;
	if (!b->px || !bmp_size(env, bmp, &bw, &bh))
		return 0;
	w = w < b->w ? w : b->w;
	h = h < b->h ? h : b->h;
	w = w < bw ? w : bw;
	h = h < bh ? h : bh;
	if (w <= 0 || h <= 0)
		return 0;
	uint32_t *tmp = malloc((size_t)w * h * sizeof(uint32_t));
	if (!tmp)
		return 0;
	for (int y = 0; y < h; y++)
		memcpy(tmp + (size_t)y * w, b->px + (size_t)y * b->w, w * sizeof(uint32_t));
	int ok = bmp_pixels(env, bmp, tmp, w, h, 1);
	free(tmp);
	return ok;
}

/* ---- set / get / remove / check ---- */

NATIVE(void, setOriginalIndex)(JNIEnv *e, jclass c, jobject bmp) { LOCKED(read_into(e, bmp, &bufO)); }
NATIVE(void, setCompareIndex)(JNIEnv *e, jclass c, jobject bmp) { LOCKED(read_into(e, bmp, &bufC)); }
NATIVE(void, setPreviewIndex)(JNIEnv *e, jclass c, jobject bmp) { LOCKED(read_into(e, bmp, &bufP)); }
NATIVE(void, setThumbnailIndex)(JNIEnv *e, jclass c, jobject bmp) { LOCKED(read_into(e, bmp, &bufT)); }
NATIVE(void, setTextureIndex)(JNIEnv *e, jclass c, jobject bmp) { LOCKED(read_into(e, bmp, &bufX)); }
NATIVE(void, setBlurIndex)(JNIEnv *e, jclass c, jobject bmp) { LOCKED(read_into(e, bmp, &bufL)); }

NATIVE(void, getOriginalIndex)(JNIEnv *e, jclass c, jint w, jint h, jobject bmp) { LOCKED(write_from(e, &bufO, w, h, bmp)); }
NATIVE(void, getCompareIndex)(JNIEnv *e, jclass c, jint w, jint h, jobject bmp) { LOCKED(write_from(e, &bufC, w, h, bmp)); }
NATIVE(void, getPreviewIndex)(JNIEnv *e, jclass c, jint w, jint h, jobject bmp) { LOCKED(write_from(e, &bufP, w, h, bmp)); }
NATIVE(void, getThumbnailIndex)(JNIEnv *e, jclass c, jint w, jint h, jobject bmp) { LOCKED(write_from(e, &bufT, w, h, bmp)); }
NATIVE(void, getTextureIndex)(JNIEnv *e, jclass c, jobject bmp) { LOCKED(write_from(e, &bufX, bufX.w, bufX.h, bmp)); }

NATIVE(jboolean, getBlurIndex)(JNIEnv *e, jclass c, jobject bmp)
{
	int ok;
	LOCKED(ok = write_from(e, &bufL, bufL.w, bufL.h, bmp));
	return ok ? JNI_TRUE : JNI_FALSE;
}

NATIVE(jboolean, checkTextureIndex)(JNIEnv *e, jclass c)
{
	int ok;
	LOCKED(ok = bufX.px != NULL);
	return ok ? JNI_TRUE : JNI_FALSE;
}

NATIVE(void, removeStackBlur)(JNIEnv *e, jclass c) { LOCKED(buf_free(&bufL)); }
NATIVE(void, removePreviewIndex)(JNIEnv *e, jclass c) { LOCKED(buf_free(&bufP)); }
NATIVE(void, removeThumnailIndex)(JNIEnv *e, jclass c) { LOCKED(buf_free(&bufT)); }
NATIVE(void, removeCompareIndex)(JNIEnv *e, jclass c) { LOCKED(buf_free(&bufC)); }
NATIVE(void, removeTextureIndex)(JNIEnv *e, jclass c) { LOCKED(buf_free(&bufX)); }

/* Everything but the compare copy, which its own remove call drops. */
static void remove_all(void)
{
	buf_free(&bufO);
	buf_free(&bufP);
	buf_free(&bufT);
	buf_free(&bufX);
	buf_free(&bufL);
}
NATIVE(void, removeAllIndex)(JNIEnv *e, jclass c) { LOCKED(remove_all()); }

/* C := P; P := O (the rotation that follows works on P). */
NATIVE(void, setCopyCompareIndex)(JNIEnv *e, jclass c, jint w, jint h) { LOCKED(buf_copy(&bufC, &bufP)); }
NATIVE(void, changeBitmapIndex)(JNIEnv *e, jclass c) { LOCKED(buf_copy(&bufP, &bufO)); }

/* ---- geometry ---- */

/* true: P, false: O := the bitmap resampled to w×h. */
static void resize_into(JNIEnv *env, int toPreview, int w, int h, jobject bmp)
{
	Buf src = { NULL, 0, 0 }, *dst = toPreview ? &bufP : &bufO;
	if (!read_into(env, bmp, &src))
		return;
	if (buf_alloc(dst, w, h) && !resample(src.px, src.w, src.h, dst->px, w, h))
		buf_free(dst);
	buf_free(&src);
}
NATIVE(void, setResizeBilinearIndex)(JNIEnv *e, jclass c, jboolean toPreview, jint w, jint h, jobject bmp)
{
	LOCKED(resize_into(e, toPreview, w, h, bmp));
}

/* Turns P clockwise by 90, 180 or 270 degrees. */
static void rotate(int deg)
{
	Buf out = { NULL, 0, 0 };
	int w = bufP.w, h = bufP.h;
	if (!bufP.px || !buf_alloc(&out, deg == 180 ? w : h, deg == 180 ? h : w))
		return;
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			uint32_t p = bufP.px[(size_t)y * w + x];
			if (deg == 90)
				out.px[(size_t)x * h + (h - 1 - y)] = p;
			else if (deg == 270)
				out.px[(size_t)(w - 1 - x) * h + y] = p;
			else
				out.px[(size_t)(h - 1 - y) * w + (w - 1 - x)] = p;
		}
	buf_free(&bufP);
	bufP = out;
}
NATIVE(void, rotate90Index)(JNIEnv *e, jclass c, jint w, jint h) { LOCKED(rotate(90)); }
NATIVE(void, rotate180Index)(JNIEnv *e, jclass c, jint w, jint h) { LOCKED(rotate(180)); }
NATIVE(void, rotate270Index)(JNIEnv *e, jclass c, jint w, jint h) { LOCKED(rotate(270)); }

/* Mirrors the bitmap itself; no buffer is touched. */
static void flip(JNIEnv *env, int fx, int fy, jobject bmp)
{
	Buf b = { NULL, 0, 0 }, out = { NULL, 0, 0 };
	if (read_into(env, bmp, &b) && buf_alloc(&out, b.w, b.h)) {
		for (int y = 0; y < b.h; y++)
			for (int x = 0; x < b.w; x++)
				out.px[(size_t)y * b.w + x] = b.px[(size_t)(fy ? b.h - 1 - y : y) * b.w + (fx ? b.w - 1 - x : x)];
		write_from(env, &out, b.w, b.h, bmp);
	}
	buf_free(&b);
	buf_free(&out);
}
NATIVE(void, flipBitmap)(JNIEnv *e, jclass c, jboolean fx, jboolean fy, jobject bmp) { LOCKED(flip(e, fx, fy, bmp)); }

/* ---- photo stamp ---- */

/* {left, right, top, bottom} of the pixels with alpha, inclusive; the whole mask when none has. */
static jintArray stamp_bounds(JNIEnv *env, jobject mask)
{
	Buf m = { NULL, 0, 0 };
	jint box[4] = { 0, 0, 0, 0 };
	if (read_into(env, mask, &m)) {
		int l = m.w, r = -1, t = m.h, b = -1;
		for (int y = 0; y < m.h; y++)
			for (int x = 0; x < m.w; x++)
				if (PA(m.px[(size_t)y * m.w + x])) {
					l = x < l ? x : l; r = x > r ? x : r;
					t = y < t ? y : t; b = y;
				}
		if (r < 0) {
			l = 0; r = m.w - 1; t = 0; b = m.h - 1;
		}
		box[0] = l; box[1] = r; box[2] = t; box[3] = b;
		buf_free(&m);
	}
	jintArray out = (*env)->NewIntArray(env, 4);
	if (out)
		(*env)->SetIntArrayRegion(env, out, 0, 4, box);
	return out;
}
NATIVE(jintArray, setUserStamp)(JNIEnv *e, jclass c, jobject mask)
{
	jintArray out;
	LOCKED(out = stamp_bounds(e, mask));
	return out;
}

/* bitmap := P's rectangle [l..r]×[t..b], scaled to the bitmap's size when it differs. */
static void scale_stamp(JNIEnv *env, int l, int r, int t, int b, jobject bmp)
{
	int ow, oh;
	l = l < 0 ? 0 : l;
	t = t < 0 ? 0 : t;
	r = r >= bufP.w ? bufP.w - 1 : r;
	b = b >= bufP.h ? bufP.h - 1 : b;
	if (!bufP.px || r < l || b < t || !bmp_size(env, bmp, &ow, &oh))
		return;
	Buf crop = { NULL, 0, 0 }, out = { NULL, 0, 0 };
	if (!buf_alloc(&crop, r - l + 1, b - t + 1))
		return;
	for (int y = 0; y < crop.h; y++)
		memcpy(crop.px + (size_t)y * crop.w, bufP.px + (size_t)(t + y) * bufP.w + l, crop.w * sizeof(uint32_t));
	if (crop.w == ow && crop.h == oh)
		write_from(env, &crop, ow, oh, bmp);
	else if (buf_alloc(&out, ow, oh) && resample(crop.px, crop.w, crop.h, out.px, ow, oh))
		write_from(env, &out, ow, oh, bmp);
	buf_free(&crop);
	buf_free(&out);
}
NATIVE(void, setScaleStamp)(JNIEnv *e, jclass c, jint l, jint r, jint t, jint b, jint fullW, jint fullH, jobject bmp)
{
	LOCKED(scale_stamp(e, l, r, t, b, bmp));
}

/* ---- composites ---- */

static uint32_t mix(uint32_t a, uint32_t b, int t /* 0..255 share of b */)
{
	return ARGB(PA(a), (PR(a) * (255 - t) + PR(b) * t + 127) / 255,
			(PG(a) * (255 - t) + PG(b) * t + 127) / 255, (PB(a) * (255 - t) + PB(b) * t + 127) / 255);
}

/* Border frames: bitmap := bitmap over O, written back into the bitmap. */
static void over_original(JNIEnv *env, jobject bmp)
{
	Buf f = { NULL, 0, 0 };
	if (!bufO.px || !read_into(env, bmp, &f))
		return;
	int w = f.w < bufO.w ? f.w : bufO.w, h = f.h < bufO.h ? f.h : bufO.h;
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			uint32_t *p = f.px + (size_t)y * f.w + x;
			*p = mix(bufO.px[(size_t)y * bufO.w + x], *p, PA(*p)) | 0xff000000u;
		}
	write_from(env, &f, f.w, f.h, bmp);
	buf_free(&f);
}
NATIVE(void, setBorderToPicture)(JNIEnv *e, jclass c, jboolean flag, jobject bmp) { LOCKED(over_original(e, bmp)); }
NATIVE(void, setAlphaBlendIndexForPainting)(JNIEnv *e, jclass c, jobject bmp) { LOCKED(over_original(e, bmp)); }

/* P := P·(255−alpha)/255 + other·alpha/255, when other has P's size. */
static void blend_into_preview(const Buf *other, int alpha)
{
	alpha = clamp255(alpha);
	if (!same_size(&bufP, other) || alpha == 0)
		return;
	for (size_t i = 0; i < (size_t)bufP.w * bufP.h; i++)
		bufP.px[i] = mix(bufP.px[i], other->px[i], alpha);
}
static void blend_bitmap(JNIEnv *env, int alpha, jobject bmp)
{
	Buf b = { NULL, 0, 0 };
	if (bufP.px && read_into(env, bmp, &b))
		blend_into_preview(&b, alpha);
	buf_free(&b);
}
NATIVE(void, setAlphaBlendIndex)(JNIEnv *e, jclass c, jint alpha, jobject bmp) { LOCKED(blend_bitmap(e, alpha, bmp)); }
NATIVE(void, setAlphaBlendIndexForList)(JNIEnv *e, jclass c, jint w, jint h, jint alpha) { LOCKED(blend_into_preview(&bufT, alpha)); }

/* O (100) or P (200) := the smoothed bitmap where the two are close in brightness (skin and
   other flat parts), the target where they differ (edges keep their detail). */
static void smooth_blend(JNIEnv *env, int target, jobject bmp)
{
	Buf s = { NULL, 0, 0 }, *d = target == 100 ? &bufO : target == 200 ? &bufP : NULL;
	if (!d || !d->px || !read_into(env, bmp, &s))
		return;
	if (same_size(d, &s))
		for (size_t i = 0; i < (size_t)s.w * s.h; i++) {
			int t = 255 - abs(luma(s.px[i]) - luma(d->px[i])) * 255 / 24;
			if (t > 0)
				d->px[i] = mix(d->px[i], s.px[i], t);
		}
	buf_free(&s);
}
NATIVE(void, setAlphaBlendForBilaterBlur)(JNIEnv *e, jclass c, jint target, jobject bmp) { LOCKED(smooth_blend(e, target, bmp)); }
