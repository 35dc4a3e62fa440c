package datamatrix;

import j6.BarcodeFormat;
import j6.BinaryBitmap;
import j6.ChecksumException;
import j6.DecodeHintType;
import j6.FormatException;
import j6.NotFoundException;
import j6.Reader;
import j6.Result;
import j6.ResultMetadataType;
import j6.ResultPoint;

import java.util.List;
import java.util.Map;

import o6.BitMatrix;
import o6.DecoderResult;
import o6.DetectorResult;

import s6.Decoder;

import t6.Detector;

/**
 * Uses the detector unless hints carry PURE_BARCODE; in that case it samples the bitmap directly
 * on a straight grid.
 */
public final class DataMatrixReader implements Reader {

    private static final ResultPoint[] EMPTY_SEGMENTS = new ResultPoint[0];

    private final Decoder decoder = new Decoder();

    /**
     * Assumes an axis-aligned symbol, because it samples a straight grid between the two corners.
     * leftTopBlack and rightBottomBlack are read as {x, y}.
     */
    private static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {
        int[] leftTopBlack = image.j();
        int[] rightBottomBlack = image.f();
        if (leftTopBlack == null || rightBottomBlack == null) {
            throw NotFoundException.a();
        }

        int moduleSize = computeModuleSize(leftTopBlack, image);

        int top = leftTopBlack[1];
        int bottom = rightBottomBlack[1];
        int left = leftTopBlack[0];
        int right = rightBottomBlack[0];

        // Example: left 10, right 49 and module size 4 give (49 - 10 + 1) / 4 = 10 columns. Any
        // remainder is dropped.
        int matrixWidth = (right - left + 1) / moduleSize;
        int matrixHeight = (bottom - top + 1) / moduleSize;
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw NotFoundException.a();
        }

        // Sample each module at its centre
        int nudge = moduleSize / 2;
        // With module size 4, the first sample is taken at left + 2 and then every 4 pixels.
        top += nudge;
        left += nudge;

        BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++) {
            int iOffset = top + y * moduleSize;
            for (int x = 0; x < matrixWidth; x++) {
                if (image.e(left + x * moduleSize, iOffset)) {
                    bits.m(x, y);
                }
            }
        }
        return bits;
    }

    /**
     * The module size is the run of set pixels along the row starting at the top-left corner. A
     * run that reaches the right edge is rejected.
     */
    private static int computeModuleSize(int[] leftTopBlack, BitMatrix image) throws NotFoundException {
        int width = image.k();

        int x = leftTopBlack[0];
        int y = leftTopBlack[1];
        while (x < width && image.e(x, y)) {
            x++;
        }
        if (x == width) {
            throw NotFoundException.a();
        }

        // Zero means the starting pixel itself was not set.
        int moduleSize = x - leftTopBlack[0];
        if (moduleSize == 0) {
            throw NotFoundException.a();
        }
        return moduleSize;
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException, FormatException {

        DecoderResult decoderResult;
        ResultPoint[] points;
        // Only the presence of the key matters; its value is never read.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = extractPureBits(image.a());
            decoderResult = decoder.b(bits);
            // The pure path has no corner points to report.
            points = EMPTY_SEGMENTS;
        } else {
            DetectorResult detectorResult = new Detector(image.a()).c();
            decoderResult = decoder.b(detectorResult.a());
            points = detectorResult.b();
        }

        Result result = new Result(decoderResult.h(), decoderResult.e(),
                points, BarcodeFormat.DATA_MATRIX);
        List<byte[]> byteSegments = decoderResult.a();
        if (byteSegments != null) {
            result.h(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.b();
        if (ecLevel != null) {
            result.h(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    /**
     * Nothing to clear; the decoder field is reused across calls.
     */
    @Override
    public void reset() {
    }

}
