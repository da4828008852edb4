/* Filter steps: tone and colour ops, blends with a colour or with the layer, blurs and masks.
   All of them change the working buffer P (or the layer L) in place, at P's own size; the width
   and height the callers pass only place the masks. */
#define _POSIX_C_SOURCE 200112L
#include "bitmapio.h"

#include <math.h>
#include <stdlib.h>
#include <string.h>

#define NPIX(b) ((size_t)(b)->w * (b)->h)

enum { OVERLAY, SCREEN, SOFTLIGHT, EXCLUSION, MULTIPLY };

static int blend(int mode, int a, int b)
{
	switch (mode) {
	case OVERLAY: return a < 128 ? (2 * a * b + 127) / 255 : 255 - (2 * (255 - a) * (255 - b) + 127) / 255;
	case SCREEN: return 255 - ((255 - a) * (255 - b) + 127) / 255;
	case SOFTLIGHT: return (a * a * (255 - 2 * b) + 510 * a * b + 32512) / 65025; /* (1-2b)a² + 2ab */
	case EXCLUSION: return a + b - (2 * a * b + 127) / 255;
	default: return (a * b + 127) / 255;
	}
}

static double smoothstep(double e0, double e1, double x)
{
	double t = e1 > e0 ? (x - e0) / (e1 - e0) : (x >= e1);
	t = t < 0 ? 0 : t > 1 ? 1 : t;
	return t * t * (3 - 2 * t);
}

static uint32_t lerp_px(uint32_t a, int r, int g, int b, double t)
{
	return ARGB(PA(a), clampd(PR(a) + (r - PR(a)) * t), clampd(PG(a) + (g - PG(a)) * t), clampd(PB(a) + (b - PB(a)) * t));
}

/* lut[c][v] for R, G, B of every pixel of b. */
static void apply_lut(Buf *b, int lut[3][256])
{
	if (!b->px)
		return;
	for (size_t i = 0; i < NPIX(b); i++) {
		uint32_t p = b->px[i];
		b->px[i] = ARGB(PA(p), lut[0][PR(p)], lut[1][PG(p)], lut[2][PB(p)]);
	}
}

static void colour_blend(int mode, int r, int g, int b)
{
	int lut[3][256], col[3] = { clamp255(r), clamp255(g), clamp255(b) };
	for (int c = 0; c < 3; c++)
		for (int v = 0; v < 256; v++)
			lut[c][v] = clamp255(blend(mode, v, col[c]));
	apply_lut(&bufP, lut);
}

/* The layer pixel over P's (x, y), centres aligned (bokeh squares are larger than P). */
static const uint32_t *layer_at(int x, int y)
{
	int lx = x + (bufL.w - bufP.w) / 2, ly = y + (bufL.h - bufP.h) / 2;
	if (!bufL.px || lx < 0 || ly < 0 || lx >= bufL.w || ly >= bufL.h)
		return NULL;
	return bufL.px + (size_t)ly * bufL.w + lx;
}

/* P := lerp(P, blend(P, L), opacity) where L covers P. */
static void layer_blend(int mode, double opacity)
{
	if (!bufP.px || !bufL.px)
		return;
	for (int y = 0; y < bufP.h; y++)
		for (int x = 0; x < bufP.w; x++) {
			const uint32_t *l = layer_at(x, y);
			uint32_t *p = bufP.px + (size_t)y * bufP.w + x;
			if (l)
				*p = lerp_px(*p, blend(mode, PR(*p), PR(*l)), blend(mode, PG(*p), PG(*l)),
						blend(mode, PB(*p), PB(*l)), opacity);
		}
}

/* P := lerp(P, L, m(x, y)) for the focus masks; L is the blurred copy of P. */
static void layer_mask(double (*m)(int, int, const double *), const double *arg)
{
	if (!bufP.px || !bufL.px)
		return;
	for (int y = 0; y < bufP.h; y++)
		for (int x = 0; x < bufP.w; x++) {
			const uint32_t *l = layer_at(x, y);
			uint32_t *p = bufP.px + (size_t)y * bufP.w + x;
			if (l)
				*p = lerp_px(*p, PR(*l), PG(*l), PB(*l), m(x, y, arg));
		}
}

/* ---- tone ---- */

static void levels(int percent, int black, int white)
{
	int lut[3][256];
	if (!bufP.px || white <= black)
		return;
	double p = percent / 100.0;
	p = p < 0.01 ? 0.01 : p > 0.99 ? 0.99 : p;
	double gamma = log(0.5) / log(p);
	for (int v = 0; v < 256; v++) {
		double t = (double)(v - black) / (white - black);
		t = t < 0 ? 0 : t > 1 ? 1 : t;
		lut[0][v] = lut[1][v] = lut[2][v] = clampd(255 * pow(t, gamma));
	}
	apply_lut(&bufP, lut);
}
NATIVE(void, setHistogramWithPercentAllIndex)(JNIEnv *e, jclass c, jint percent, jint black, jint white, jint w, jint h)
{
	LOCKED(levels(percent, black, white));
}

static jintArray histogram(JNIEnv *env)
{
	jint count[256];
	memset(count, 0, sizeof count);
	for (size_t i = 0; bufP.px && i < NPIX(&bufP); i++)
		count[luma(bufP.px[i])]++;
	jintArray out = (*env)->NewIntArray(env, 256);
	if (out)
		(*env)->SetIntArrayRegion(env, out, 0, 256, count);
	return out;
}
NATIVE(jintArray, getHistogramGraphIndex)(JNIEnv *e, jclass c, jint w, jint h)
{
	jintArray out;
	LOCKED(out = histogram(e));
	return out;
}

static void curves(JNIEnv *env, int type, jintArray curve, int compare)
{
	int lut[3][256];
	jint v[256];
	if (!curve || (*env)->GetArrayLength(env, curve) < 256 || type < 0 || type > 3)
		return;
	(*env)->GetIntArrayRegion(env, curve, 0, 256, v);
	for (int c = 0; c < 3; c++)
		for (int i = 0; i < 256; i++)
			lut[c][i] = (type == 0 || type == c + 1) ? clamp255(v[i]) : i;
	apply_lut(compare ? &bufC : &bufP, lut);
}
/* curve: 256 output values; type 0 changes R, G and B, 1/2/3 only R/G/B; the compare copy when asked. */
NATIVE(void, setCurvesIndexRGBIndex)(JNIEnv *e, jclass c, jint type, jintArray curve, jint w, jint h, jboolean compare)
{
	LOCKED(curves(e, type, curve, compare));
}

static void contrast_brightness(int con, double bright)
{
	int lut[3][256];
	for (int v = 0; v < 256; v++)
		lut[0][v] = lut[1][v] = lut[2][v] = clampd((v - 128) * (100.0 + con) / 100 + 128 + bright);
	apply_lut(&bufP, lut);
}
NATIVE(void, setContrastBrightnessAllIndex)(JNIEnv *e, jclass c, jint con, jfloat bright, jint w, jint h)
{
	LOCKED(contrast_brightness(con, bright));
}

/* White balance (+ warmer) and tint (+ magenta), 40 levels per unit. */
static void shift(int dr, int dg, int db)
{
	int lut[3][256];
	for (int v = 0; v < 256; v++) {
		lut[0][v] = clamp255(v + dr);
		lut[1][v] = clamp255(v + dg);
		lut[2][v] = clamp255(v + db);
	}
	apply_lut(&bufP, lut);
}
NATIVE(void, setWhiteBalanceAllIndex)(JNIEnv *e, jclass c, jfloat amount, jint w, jint h)
{
	LOCKED(shift((int)lround(40 * amount), 0, (int)lround(-40 * amount)));
}
NATIVE(void, setTintAllIndex)(JNIEnv *e, jclass c, jfloat amount, jint w, jint h)
{
	LOCKED(shift(0, (int)lround(-40 * amount), 0));
}

static void invert(void)
{
	for (size_t i = 0; bufP.px && i < NPIX(&bufP); i++)
		bufP.px[i] ^= 0x00ffffffu;
}
NATIVE(void, setInvertIndex)(JNIEnv *e, jclass c, jint w, jint h) { LOCKED(invert()); }

/* ---- colour ---- */

static void gray_alpha(double alpha)
{
	alpha = alpha < 0 ? 0 : alpha > 1 ? 1 : alpha;
	for (size_t i = 0; bufP.px && i < NPIX(&bufP); i++) {
		int y = luma(bufP.px[i]);
		bufP.px[i] = lerp_px(bufP.px[i], y, y, y, alpha);
	}
}
NATIVE(void, setGrayScaleAllIndexWithAlpha)(JNIEnv *e, jclass c, jint w, jint h, jfloat alpha) { LOCKED(gray_alpha(alpha)); }

/* 0/1/2: R, G or B on all three channels. */
static void gray_channel(int ch)
{
	if (ch < 0 || ch > 2)
		return;
	for (size_t i = 0; bufP.px && i < NPIX(&bufP); i++) {
		int v = (bufP.px[i] >> (16 - 8 * ch)) & 255;
		bufP.px[i] = ARGB(PA(bufP.px[i]), v, v, v);
	}
}
NATIVE(void, setGrayChannelAllIndex)(JNIEnv *e, jclass c, jint ch, jint w, jint h) { LOCKED(gray_channel(ch)); }

/* 1: R<->B, 2: R<->G, 3: G<->B. */
static void channel_swap(int ch)
{
	if (ch < 1 || ch > 3)
		return;
	for (size_t i = 0; bufP.px && i < NPIX(&bufP); i++) {
		uint32_t p = bufP.px[i];
		int r = PR(p), g = PG(p), b = PB(p);
		bufP.px[i] = ch == 1 ? ARGB(PA(p), b, g, r) : ch == 2 ? ARGB(PA(p), g, r, b) : ARGB(PA(p), r, b, g);
	}
}
NATIVE(void, setChannelSwap)(JNIEnv *e, jclass c, jint ch, jint w, jint h) { LOCKED(channel_swap(ch)); }

/* h in degrees [0, 360), s and l in [0, 1]. */
static void to_hsl(uint32_t p, double *h, double *s, double *l)
{
	double r = PR(p) / 255.0, g = PG(p) / 255.0, b = PB(p) / 255.0;
	double mx = fmax(r, fmax(g, b)), mn = fmin(r, fmin(g, b)), d = mx - mn;
	*l = (mx + mn) / 2;
	*h = *s = 0;
	if (d <= 0)
		return;
	*s = *l > 0.5 ? d / (2 - mx - mn) : d / (mx + mn);
	*h = mx == r ? fmod((g - b) / d + 6, 6) : mx == g ? (b - r) / d + 2 : (r - g) / d + 4;
	*h *= 60;
}

static double hue_part(double p, double q, double t)
{
	t = t < 0 ? t + 1 : t > 1 ? t - 1 : t;
	return t < 1.0 / 6 ? p + (q - p) * 6 * t : t < 0.5 ? q : t < 2.0 / 3 ? p + (q - p) * (2.0 / 3 - t) * 6 : p;
}

static uint32_t from_hsl(int a, double h, double s, double l)
{
	double q = l < 0.5 ? l * (1 + s) : l + s - l * s, p = 2 * l - q, t = fmod(fmod(h, 360) + 360, 360) / 360;
	return ARGB(a, clampd(255 * hue_part(p, q, t + 1.0 / 3)), clampd(255 * hue_part(p, q, t)),
			clampd(255 * hue_part(p, q, t - 1.0 / 3)));
}

/* hue: degrees added; sat: percent added to saturation (-100 = grey). */
static void hue_saturation(double hue, double sat)
{
	double k = 1 + sat / 100, h, s, l;
	k = k < 0 ? 0 : k;
	for (size_t i = 0; bufP.px && i < NPIX(&bufP); i++) {
		to_hsl(bufP.px[i], &h, &s, &l);
		s *= k;
		bufP.px[i] = from_hsl(PA(bufP.px[i]), h + hue, s > 1 ? 1 : s, l);
	}
}
NATIVE(void, setHueSaturationAllIndex)(JNIEnv *e, jclass c, jfloat hue, jfloat sat, jint w, jint h) { LOCKED(hue_saturation(hue, sat)); }

/* hue on a 0..255 circle; each pixel keeps its saturation and lightness. */
static void colorize(double hue)
{
	double h, s, l;
	for (size_t i = 0; bufP.px && i < NPIX(&bufP); i++) {
		to_hsl(bufP.px[i], &h, &s, &l);
		bufP.px[i] = from_hsl(PA(bufP.px[i]), hue * 360 / 256, s, l);
	}
}
NATIVE(void, setColorizeIndex)(JNIEnv *e, jclass c, jfloat hue, jint w, jint h) { LOCKED(colorize(hue)); }

/* Colour splash: pixels within 0.08 of hue (0..1 circle) and saturated enough keep colour. */
static void selective(double hue, double tol)
{
	for (size_t i = 0; bufP.px && i < NPIX(&bufP); i++) {
		uint32_t p = bufP.px[i];
		int r = PR(p), g = PG(p), b = PB(p), mx = r > g ? (r > b ? r : b) : (g > b ? g : b);
		int mn = r < g ? (r < b ? r : b) : (g < b ? g : b), d = mx - mn;
		double h = 0, s = mx ? (double)d / mx : 0;
		if (d)
			h = (mx == r ? fmod((double)(g - b) / d + 6, 6) : mx == g ? (double)(b - r) / d + 2 : (double)(r - g) / d + 4) / 6;
		double dist = fabs(h - hue);
		dist = dist > 0.5 ? 1 - dist : dist;
		if (!(d && dist <= 0.08 && s >= tol * 0.5)) {
			int y = luma(p);
			bufP.px[i] = ARGB(PA(p), y, y, y);
		}
	}
}
NATIVE(void, setSelectiveColorAllIndex)(JNIEnv *e, jclass c, jfloat hue, jfloat tol, jint w, jint h) { LOCKED(selective(hue, tol)); }

/* ---- blends ---- */

NATIVE(void, setOverlayRGB)(JNIEnv *e, jclass c, jint r, jint g, jint b, jint w, jint h) { LOCKED(colour_blend(OVERLAY, r, g, b)); }
NATIVE(void, setScreenRGB)(JNIEnv *e, jclass c, jint r, jint g, jint b, jint w, jint h) { LOCKED(colour_blend(SCREEN, r, g, b)); }
NATIVE(void, setExclusionIndex)(JNIEnv *e, jclass c, jint r, jint g, jint b, jint w, jint h) { LOCKED(colour_blend(EXCLUSION, r, g, b)); }
NATIVE(void, setSoftLightChennelBlend)(JNIEnv *e, jclass c, jint w, jint h, jint r, jint g, jint b) { LOCKED(colour_blend(SOFTLIGHT, r, g, b)); }

NATIVE(void, setOverlayAllIndex)(JNIEnv *e, jclass c, jint w, jint h) { LOCKED(layer_blend(OVERLAY, 1)); }
NATIVE(void, setScreenAllIndex)(JNIEnv *e, jclass c, jint w, jint h) { LOCKED(layer_blend(SCREEN, 1)); }
NATIVE(void, setSoftLightTextureBlend)(JNIEnv *e, jclass c, jint w, jint h, jfloat opacity) { LOCKED(layer_blend(SOFTLIGHT, opacity)); }

static void overlay_self(void)
{
	int lut[3][256];
	for (int v = 0; v < 256; v++)
		lut[0][v] = lut[1][v] = lut[2][v] = blend(OVERLAY, v, v);
	apply_lut(&bufP, lut);
}
NATIVE(void, setOverlaySelf)(JNIEnv *e, jclass c, jint w, jint h) { LOCKED(overlay_self()); }

/* Pencil: P holds the blurred, inverted grey; the dodge base is the grey of the unfiltered picture. */
static void color_dodge(int viewType)
{
	const Buf *src = source_for_view(viewType);
	if (!src)
		return;
	for (size_t i = 0; i < NPIX(&bufP); i++) {
		int base = luma(src->px[i]), top = luma(bufP.px[i]);
		int v = top >= 255 ? 255 : clamp255(base * 255 / (255 - top));
		bufP.px[i] = ARGB(PA(bufP.px[i]), v, v, v);
	}
}
NATIVE(void, setColorDodgeBlurIndex)(JNIEnv *e, jclass c, jint viewType, jint w, jint h) { LOCKED(color_dodge(viewType)); }

/* Colours the sketch with the unfiltered picture. */
static void multiply_source(int viewType, double opacity)
{
	const Buf *src = source_for_view(viewType);
	if (!src)
		return;
	for (size_t i = 0; i < NPIX(&bufP); i++) {
		uint32_t p = bufP.px[i], s = src->px[i];
		bufP.px[i] = lerp_px(p, blend(MULTIPLY, PR(p), PR(s)), blend(MULTIPLY, PG(p), PG(s)),
				blend(MULTIPLY, PB(p), PB(s)), opacity);
	}
}
NATIVE(void, setMultiplyAllIndex)(JNIEnv *e, jclass c, jint viewType, jfloat opacity, jint w, jint h)
{
	LOCKED(multiply_source(viewType, opacity));
}

/* L := P − L + 128 (detail layer), or L := 255 − Y(L) (inverted large-scale light) for HDR. */
static void layer_from_preview(int hdr)
{
	if (!bufL.px || (!hdr && (!bufP.px || bufL.w != bufP.w || bufL.h != bufP.h)))
		return;
	for (size_t i = 0; i < NPIX(&bufL); i++) {
		uint32_t l = bufL.px[i];
		if (hdr) {
			int v = 255 - luma(l);
			bufL.px[i] = ARGB(PA(l), v, v, v);
		} else {
			uint32_t p = bufP.px[i];
			bufL.px[i] = ARGB(PA(l), clamp255(PR(p) - PR(l) + 128), clamp255(PG(p) - PG(l) + 128), clamp255(PB(p) - PB(l) + 128));
		}
	}
}
NATIVE(void, setHighPassAllIndex)(JNIEnv *e, jclass c, jint w, jint h) { LOCKED(layer_from_preview(0)); }
NATIVE(void, setNewHDR)(JNIEnv *e, jclass c, jint w, jint h) { LOCKED(layer_from_preview(1)); }

/* ---- blurs ---- */

/* Stack blur: a triangle kernel of the given radius, rows then columns; alpha is kept. */
static void blur_pass(const uint32_t *s, uint32_t *d, int w, int h, int r, int horiz)
{
	int n = horiz ? w : h, step = horiz ? 1 : w, norm = (r + 1) * (r + 1);
	for (int line = 0; line < (horiz ? h : w); line++) {
		const uint32_t *sl = s + (horiz ? (size_t)line * w : (size_t)line);
		uint32_t *dl = d + (horiz ? (size_t)line * w : (size_t)line);
		for (int i = 0; i < n; i++) {
			int acc[3] = { 0, 0, 0 };
			for (int k = -r; k <= r; k++) {
				int j = i + k < 0 ? 0 : i + k >= n ? n - 1 : i + k, wt = r + 1 - abs(k);
				uint32_t q = sl[(size_t)j * step];
				acc[0] += wt * PR(q); acc[1] += wt * PG(q); acc[2] += wt * PB(q);
			}
			dl[(size_t)i * step] = ARGB(PA(sl[(size_t)i * step]), (acc[0] + norm / 2) / norm,
					(acc[1] + norm / 2) / norm, (acc[2] + norm / 2) / norm);
		}
	}
}

/* dst := blurred src (dst may be src). */
static void stack_blur(Buf *dst, const Buf *src, int r)
{
	Buf tmp = { NULL, 0, 0 }, out = { NULL, 0, 0 };
	if (!src->px)
		return;
	if (r <= 0) {
		buf_copy(dst, src);
		return;
	}
	if (buf_alloc(&tmp, src->w, src->h) && buf_alloc(&out, src->w, src->h)) {
		blur_pass(src->px, tmp.px, src->w, src->h, r, 1);
		blur_pass(tmp.px, out.px, src->w, src->h, r, 0);
		buf_free(dst);
		*dst = out;
		out.px = NULL;
	}
	buf_free(&tmp);
	buf_free(&out);
}
NATIVE(void, setStackBlurFilter)(JNIEnv *e, jclass c, jint r, jint w, jint h) { LOCKED(stack_blur(&bufP, &bufP, r)); }
NATIVE(void, setStackBlurAllIndex)(JNIEnv *e, jclass c, jint r, jint w, jint h) { LOCKED(stack_blur(&bufL, &bufP, r)); }

static void bilateral_pass(const uint32_t *s, uint32_t *d, int w, int h, int r, const double *ws,
		const double *wr, int horiz)
{
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			uint32_t p = s[(size_t)y * w + x];
			double acc[3] = { 0, 0, 0 }, sum = 0;
			for (int k = -r; k <= r; k++) {
				int xx = horiz ? x + k : x, yy = horiz ? y : y + k;
				xx = xx < 0 ? 0 : xx >= w ? w - 1 : xx;
				yy = yy < 0 ? 0 : yy >= h ? h - 1 : yy;
				uint32_t q = s[(size_t)yy * w + xx];
				int diff = (abs(PR(q) - PR(p)) + abs(PG(q) - PG(p)) + abs(PB(q) - PB(p))) / 3;
				double wt = ws[abs(k)] * wr[diff];
				acc[0] += wt * PR(q); acc[1] += wt * PG(q); acc[2] += wt * PB(q);
				sum += wt;
			}
			d[(size_t)y * w + x] = ARGB(PA(p), clampd(acc[0] / sum), clampd(acc[1] / sum), clampd(acc[2] / sum));
		}
}

/* L := edge-keeping smoothing of P (strength 0..1; 0 gives an exact copy). */
static void bilateral(double strength)
{
	Buf tmp = { NULL, 0, 0 };
	double ws[9], wr[256], sr = 60 * strength;
	if (!bufP.px || !buf_copy(&bufL, &bufP) || strength <= 0)
		return;
	int m = bufP.w < bufP.h ? bufP.w : bufP.h, r = (int)lround(m / 120.0);
	r = r < 2 ? 2 : r > 8 ? 8 : r;
	for (int k = 0; k <= r; k++)
		ws[k] = exp(-(double)k * k / (2 * (r / 2.0) * (r / 2.0)));
	for (int v = 0; v < 256; v++)
		wr[v] = exp(-(double)v * v / (2 * sr * sr));
	if (buf_alloc(&tmp, bufP.w, bufP.h)) {
		bilateral_pass(bufP.px, tmp.px, bufP.w, bufP.h, r, ws, wr, 1);
		bilateral_pass(tmp.px, bufL.px, bufP.w, bufP.h, r, ws, wr, 0);
	}
	buf_free(&tmp);
}
NATIVE(void, setBilateralBlurSmallImage)(JNIEnv *e, jclass c, jfloat strength, jint w, jint h) { LOCKED(bilateral(strength)); }

/* ---- masks ---- */

static double vignette_at(int x, int y, const double *a)
{
	double dx = x + 0.5 - bufP.w / 2.0, dy = y + 0.5 - bufP.h / 2.0;
	return sqrt(dx * dx + dy * dy) / sqrt(bufP.w * bufP.w / 4.0 + bufP.h * bufP.h / 4.0);
}

static void vignette(double amount)
{
	for (int y = 0; bufP.px && y < bufP.h; y++)
		for (int x = 0; x < bufP.w; x++) {
			uint32_t *p = bufP.px + (size_t)y * bufP.w + x;
			*p = lerp_px(*p, 0, 0, 0, amount * smoothstep(0.5, 1.0, vignette_at(x, y, NULL)));
		}
}
NATIVE(void, setVignettingWithAlphaAllIndex)(JNIEnv *e, jclass c, jfloat amount, jint w, jint h) { LOCKED(vignette(amount)); }

/* a = {cx, cy, inner, outer}: sharp inside inner, blurred beyond outer. */
static double outfocus_at(int x, int y, const double *a)
{
	return smoothstep(a[2], a[3], hypot(x - a[0], y - a[1]));
}
NATIVE(void, setOutfocusMaskAllIndex)(JNIEnv *e, jclass c, jint cx, jint cy, jint w, jint h, jfloat inner, jfloat outer)
{
	double a[4] = { cx, cy, inner, outer };
	LOCKED(layer_mask(outfocus_at, a));
}

/* a = {cx, cy, bandW, bandH, angle}: a sharp band, across (0) or upright (90). */
static double miniature_at(int x, int y, const double *a)
{
	double d = a[4] == 90 ? fabs(x - a[0]) : fabs(y - a[1]), band = a[4] == 90 ? a[2] : a[3];
	return smoothstep(band, 2 * band, d);
}
NATIVE(void, setMiniatureMaskAllIndex)(JNIEnv *e, jclass c, jint cx, jint cy, jint w, jint h, jfloat bw, jfloat bh, jfloat angle)
{
	double a[5] = { cx, cy, bw, bh, angle };
	LOCKED(layer_mask(miniature_at, a));
}

/* Sky colour fading from the top edge to mid-height, ground colour from the bottom edge. */
static void half_sky_ground(const int *c1, const int *c2, double range1, double range2)
{
	for (int y = 0; bufP.px && y < bufP.h; y++) {
		double half = bufP.h / 2.0, t = y < half ? range1 * (half - y) / half : range2 * (y + 1 - half) / half;
		const int *col = y < half ? c1 : c2;
		for (int x = 0; t > 0 && x < bufP.w; x++) {
			uint32_t *p = bufP.px + (size_t)y * bufP.w + x;
			*p = lerp_px(*p, col[0], col[1], col[2], t > 1 ? 1 : t);
		}
	}
}
NATIVE(void, setHalfAllIndex)(JNIEnv *e, jclass c, jint r1, jint g1, jint b1, jint r2, jint g2, jint b2,
		jfloat range1, jfloat range2, jint w, jint h)
{
	int c1[3] = { r1, g1, b1 }, c2[3] = { r2, g2, b2 };
	LOCKED(half_sky_ground(c1, c2, range1, range2));
}
