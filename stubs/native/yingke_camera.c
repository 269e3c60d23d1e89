/*
 * Stand-in for the native library "yingke_camera" that FFmpegEncoder loads; the original is not
 * served anywhere. It hands the work on to FFmpeg's libavcodec: encodeH264Start opens the H.264
 * encoder and the output file, onPreviewFrame encodes one NV21 frame and appends the encoded bytes
 * to the file at once, encodeH264Stop flushes the encoder and closes the file. The MP4 and JPEG
 * entries are called by nothing and do nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include <libavutil/opt.h>

static AVCodecContext *codec_ctx;
static AVFrame *frame;
static AVPacket *packet;
static FILE *output;
static int64_t next_pts;

static void write_packets(const AVFrame *input)
{
    if (avcodec_send_frame(codec_ctx, input) < 0) {
        return;
    }
    while (avcodec_receive_packet(codec_ctx, packet) == 0) {
        fwrite(packet->data, 1, packet->size, output);
        av_packet_unref(packet);
    }
    fflush(output);
}

static void close_encoder(void)
{
    if (codec_ctx && output) {
        write_packets(NULL);
    }
    if (output) {
        fclose(output);
        output = NULL;
    }
    av_packet_free(&packet);
    av_frame_free(&frame);
    avcodec_free_context(&codec_ctx);
}

JNIEXPORT void JNICALL Java_com_galrenex_libmirror_core_FFmpegEncoder_encodeH264Start(
        JNIEnv *env, jclass clazz, jstring path, jint width, jint height, jint bit_rate, jint frame_rate)
{
    close_encoder();
    const AVCodec *codec = avcodec_find_encoder(AV_CODEC_ID_H264);
    if (!codec) {
        return;
    }
    codec_ctx = avcodec_alloc_context3(codec);
    codec_ctx->width = width;
    codec_ctx->height = height;
    codec_ctx->bit_rate = bit_rate;
    codec_ctx->time_base = (AVRational){1, frame_rate > 0 ? frame_rate : 25};
    codec_ctx->framerate = (AVRational){frame_rate > 0 ? frame_rate : 25, 1};
    codec_ctx->gop_size = frame_rate > 0 ? frame_rate : 25;
    codec_ctx->max_b_frames = 0;
    codec_ctx->pix_fmt = AV_PIX_FMT_YUV420P;
    /* every frame comes out as soon as it goes in, as the reader of the file expects */
    av_opt_set(codec_ctx->priv_data, "preset", "ultrafast", 0);
    av_opt_set(codec_ctx->priv_data, "tune", "zerolatency", 0);
    if (avcodec_open2(codec_ctx, codec, NULL) < 0) {
        avcodec_free_context(&codec_ctx);
        return;
    }
    frame = av_frame_alloc();
    frame->format = codec_ctx->pix_fmt;
    frame->width = width;
    frame->height = height;
    packet = av_packet_alloc();
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    output = fopen(file, "wb");
    (*env)->ReleaseStringUTFChars(env, path, file);
    if (av_frame_get_buffer(frame, 0) < 0 || !output) {
        close_encoder();
        return;
    }
    next_pts = 0;
}

JNIEXPORT void JNICALL Java_com_galrenex_libmirror_core_FFmpegEncoder_onPreviewFrame(
        JNIEnv *env, jclass clazz, jbyteArray yuv, jint width, jint height)
{
    if (!codec_ctx || !output || width != codec_ctx->width || height != codec_ctx->height
            || (*env)->GetArrayLength(env, yuv) < width * height * 3 / 2) {
        return;
    }
    if (av_frame_make_writable(frame) < 0) {
        return;
    }
    jbyte *nv21 = (*env)->GetByteArrayElements(env, yuv, NULL);
    for (int row = 0; row < height; row++) {
        memcpy(frame->data[0] + row * frame->linesize[0], nv21 + row * width, width);
    }
    /* NV21: after the Y plane, V and U interleaved at half resolution */
    const jbyte *vu = nv21 + width * height;
    for (int row = 0; row < height / 2; row++) {
        for (int col = 0; col < width / 2; col++) {
            frame->data[2][row * frame->linesize[2] + col] = vu[row * width + 2 * col];
            frame->data[1][row * frame->linesize[1] + col] = vu[row * width + 2 * col + 1];
        }
    }
    (*env)->ReleaseByteArrayElements(env, yuv, nv21, JNI_ABORT);
    frame->pts = next_pts++;
    write_packets(frame);
}

JNIEXPORT void JNICALL Java_com_galrenex_libmirror_core_FFmpegEncoder_encodeH264Stop(JNIEnv *env, jclass clazz)
{
    close_encoder();
}

JNIEXPORT void JNICALL Java_com_galrenex_libmirror_core_FFmpegEncoder_encodeMp4Start(
        JNIEnv *env, jclass clazz, jstring path, jint width, jint height, jint bit_rate, jint frame_rate)
{
}

JNIEXPORT void JNICALL Java_com_galrenex_libmirror_core_FFmpegEncoder_encodeMp4Stop(JNIEnv *env, jclass clazz)
{
}

JNIEXPORT void JNICALL Java_com_galrenex_libmirror_core_FFmpegEncoder_encodeJPEG(
        JNIEnv *env, jclass clazz, jstring path, jint width, jint height)
{
}
