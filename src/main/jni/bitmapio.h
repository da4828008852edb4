/*
 * libBitmapIO: the picture engine behind com.privodex.BeautyBoothFree.Juliet.
 *
 * The engine keeps six pixel buffers of unpremultiplied 0xAARRGGBB ints, each with its own size:
 * O original (full size), P preview (the working buffer every filter step changes), C compare,
 * T thumbnail, X texture (the smoothed preview) and L layer (the blur or texture that two-layer
 * steps blend with P). Pixels move in and out through Bitmap.getPixels/setPixels, so no Android
 * header is needed. Every native holds one lock for its whole run; a missing buffer or a size
 * that does not fit makes an op do nothing.
 */
#ifndef BITMAPIO_H
#define BITMAPIO_H

#include <jni.h>
#include <pthread.h>
#include <stdint.h>

typedef struct {
	uint32_t *px;
	int w, h;
} Buf;

extern Buf bufO, bufP, bufC, bufT, bufX, bufL;
extern pthread_mutex_t engine_lock;

#define NATIVE(ret, name) JNIEXPORT ret JNICALL Java_com_privodex_BeautyBoothFree_Juliet_##name
#define LOCKED(call) do { pthread_mutex_lock(&engine_lock); call; pthread_mutex_unlock(&engine_lock); } while (0)

#define PA(p) ((int)((p) >> 24))
#define PR(p) ((int)(((p) >> 16) & 255))
#define PG(p) ((int)(((p) >> 8) & 255))
#define PB(p) ((int)((p) & 255))
#define ARGB(a, r, g, b) (((uint32_t)(a) << 24) | ((uint32_t)(r) << 16) | ((uint32_t)(g) << 8) | (uint32_t)(b))

static inline int clamp255(int v) { return v < 0 ? 0 : v > 255 ? 255 : v; }
static inline int clampd(double v) { return v <= 0 ? 0 : v >= 255 ? 255 : (int)(v + 0.5); }
/* Luminance Y = (299R + 587G + 114B) / 1000, rounded. */
static inline int luma(uint32_t p) { return (299 * PR(p) + 587 * PG(p) + 114 * PB(p) + 500) / 1000; }

void buf_free(Buf *b);
/* Gives b a fresh w×h block (contents undefined); 0 when the size is unusable or memory runs out. */
int buf_alloc(Buf *b, int w, int h);
int buf_copy(Buf *dst, const Buf *src);
/* The same picture at P's size, for ColorDodge and Multiply: 100 full image (O), 200 preview
   (X, else C), 400 thumbnail (T); otherwise the first of X, C, O, T with P's size. */
const Buf *source_for_view(int viewType);
/* Separable tent filter, widened when shrinking so every source pixel counts. */
int resample(const uint32_t *src, int sw, int sh, uint32_t *dst, int dw, int dh);

#endif
