/*
 * Encodes a string as an ECC200 Data Matrix bit matrix. encode checks its arguments and reads
 * optional shape and size hints. It then uses ZXing's high-level encoder, symbol lookup, error
 * correction and DefaultPlacement to fill the data region. encodeMatrix wraps each data region in
 * border modules to form the full symbol. scaleMatrix then enlarges that symbol by a whole-number
 * factor and centres it in the requested size.
 */
package datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.util.Map;

import com.google.zxing.qrcode.encoder.ByteMatrix;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

public final class DataMatrixWriter implements Writer {

    /**
     * The scale is the largest whole factor that fits both requested sides, and the leftover space
     * becomes padding. Example: a 14x14 symbol at 100x80 gives scale min(7, 5) = 5 and a 70x70
     * image. Left padding is (100 - 70) / 2 = 15 and top padding is (80 - 70) / 2 = 5. An odd
     * leftover puts the extra pixel on the right or bottom.
     */
    private static BitMatrix scaleMatrix(ByteMatrix matrix, int reqWidth, int reqHeight) {
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int outputWidth = Math.max(reqWidth, matrixWidth);
        int outputHeight = Math.max(reqHeight, matrixHeight);

        int scale = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
 
        int leftPadding = (outputWidth - (matrixWidth * scale)) / 2;
        int topPadding = (outputHeight - (matrixHeight * scale)) / 2;

        BitMatrix output;
 
        // If either requested side is smaller than the symbol, including the allowed 0, the symbol
        // is returned at one pixel per module with no padding. The scale is already 1 here,
        // because that side was raised to the symbol size.
        if (reqHeight < matrixHeight || reqWidth < matrixWidth) {
            output = new BitMatrix(matrixWidth, matrixHeight);
 
            leftPadding = 0;
            topPadding = 0;
        } else {
            output = new BitMatrix(reqWidth, reqHeight);
        }

        output.clear();
 
        for (int inputY = 0, outputY = topPadding; inputY < matrixHeight; inputY++, outputY += scale) {
 
            for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth; inputX++, outputX += scale) {
 
                if (matrix.get(inputX, inputY) == 1) {
 
                    output.setRegion(outputX, outputY, scale, scale);
                }
            }
        }
        return output;
    }
 
    /**
     * symbolY advances separately from matrixY because border rows are inserted around each
     * region. Example: one 12x12 data region yields a 14x14 symbol. It has an alternating row on
     * top, each data row framed by a set column on the left and an alternating column on the
     * right, and a fully set row at the bottom.
     */
    private static BitMatrix encodeMatrix(DefaultPlacement context, SymbolInfo symbolInfo, int reqWidth, int reqHeight) {
 
        int matrixWidth = symbolInfo.getSymbolDataWidth();
        int matrixHeight = symbolInfo.getSymbolDataHeight();
        ByteMatrix mappingBitMatrix = new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());

        int symbolY = 0;
        for (int matrixY = 0; matrixY < matrixHeight; matrixY++) {

            // Alternating border row above each region
            if ((matrixY % symbolInfo.matrixHeight) == 0) {
                int symbolX = 0;

                for (int matrixX = 0; matrixX < symbolInfo.getSymbolWidth(); matrixX++) {
 
                    // Top border modules are set on even columns, starting with column 0.
                    mappingBitMatrix.set(symbolX, symbolY, (matrixX % 2) == 0);
                    symbolX++;
                }
                symbolY++;
            }

            int symbolX = 0;
            for (int matrixX = 0; matrixX < matrixWidth; matrixX++) {
 
                // Solid border column left of each region
                if ((matrixX % symbolInfo.matrixWidth) == 0) {
                    mappingBitMatrix.set(symbolX, symbolY, true);
                    symbolX++;
                }
 
                mappingBitMatrix.set(symbolX, symbolY, context.getBit(matrixX, matrixY));
                symbolX++;
 
                // Alternating border column right of each region
                if ((matrixX % symbolInfo.matrixWidth) == (symbolInfo.matrixWidth - 1)) {
 
                    // Right border modules are set on even data rows, counted by matrixY rather
                    // than symbolY.
                    mappingBitMatrix.set(symbolX, symbolY, (matrixY % 2) == 0);
                    symbolX++;
                }
            }
            symbolY++;
 
            // Solid border row below each region
            if ((matrixY % symbolInfo.matrixHeight) == (symbolInfo.matrixHeight - 1)) {
                symbolX = 0;
 
                for (int matrixX = 0; matrixX < symbolInfo.getSymbolWidth(); matrixX++) {
 
                    mappingBitMatrix.set(symbolX, symbolY, true);
                    symbolX++;
                }
                symbolY++;
            }
        }

        return scaleMatrix(mappingBitMatrix, reqWidth, reqHeight);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int reqWidth, int reqHeight, Map<EncodeHintType, ?> hints) {

        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != BarcodeFormat.DATA_MATRIX) {
            throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
        }

        // Zero is accepted and leads to the unscaled symbol in scaleMatrix.
        if (reqWidth < 0 || reqHeight < 0) {
            throw new IllegalArgumentException(
                    "Requested dimensions can't be negative: " + reqWidth + 'x' + reqHeight);
        }

        SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
        Dimension minSize = null;
        Dimension maxSize = null;
 
        if (hints != null) {
            // Hint values are cast without a type check, so a value of the wrong type in the map
            // throws ClassCastException.
            SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
            if (requestedShape != null) {
                shape = requestedShape;
            }
            Dimension requestedMinSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
            if (requestedMinSize != null) {
                minSize = requestedMinSize;
            }
            Dimension requestedMaxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
            if (requestedMaxSize != null) {
                maxSize = requestedMaxSize;
            }
        }

        String encoded = HighLevelEncoder.encodeHighLevel(contents, shape, minSize, maxSize);
        // The final true asks lookup to fail, rather than return null, when no symbol size holds
        // that many codewords.
        SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, minSize, maxSize, true);
 
        String codewords = ErrorCorrection.encodeECC200(encoded, symbolInfo);
        DefaultPlacement context = new DefaultPlacement(codewords, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
        // place must run before encodeMatrix reads module values through getBit.
        context.place();
        return encodeMatrix(context, symbolInfo, reqWidth, reqHeight);
    }

}
