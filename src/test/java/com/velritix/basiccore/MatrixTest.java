package com.velritix.basiccore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Matrices through Jama. */
@RunWith(RobolectricTestRunner.class)
public class MatrixTest {
    @Test
    public void invertsAndSolves() throws Exception {
        String screen = BasicRun.screen("Dim a(1,1) = {{4,7},{2,6}}\n"
                + "i() = MatInverse(a())\n"
                + "Dim m(2,2) = {{2,1,-1},{-3,-1,2},{-2,1,2}}\n"
                + "Dim b(2,0) = {{8},{-11},{-3}}\n"
                + "x() = MatSolve(m(), b())\n"
                + "p() = MatMult(a(), i())\n"
                + "s() = MatSub(MatAdd(a(), a()), MatTranspose(a()))\n"
                + "Print i(0,0);\" \";i(0,1);\" \";i(1,0);\" \";i(1,1);\"|\";x(0,0);\" \";x(1,0);\" \";x(2,0);\"|\";"
                + "p(0,0);p(0,1);p(1,0);p(1,1);\"|\";s(0,1);\" \";MatDet(a());\" \";MatTrace(a());\" \";MatRank(m())\n");
        assertEquals("0.6 -0.7 -0.2 0.4|2 3 -1|1001|12 10 10 3\n", screen.replace("\r", ""));
    }

    @Test
    public void decomposes() throws Exception {
        String screen = BasicRun.screen("Dim a(1,1) = {{4,2},{2,3}}\nDim b(1,0) = {{2},{1}}\n"
                + "ch = MatChol(a())\ncl() = MatCholTriFactor(ch)\ncs() = MatCholSolve(ch, b())\n"
                + "lu = MatLU(a())\nll() = MatLULowerTriFactor(lu)\nlv() = MatLUUpperTriFactor(lu)\nls() = MatLUSolve(lu, b())\n"
                + "qr = MatQR(a())\nqt() = MatQRTriFactor(qr)\nqs() = MatQRSolve(qr, b())\n"
                + "eg = MatEig(a())\ner() = MatEigReal(eg)\n"
                + "sv = MatSVD(a())\nss() = MatSVDSingularValues(sv)\n"
                + "Print cl(1,0);\" \";cs(0,0);isMatCholSPD(ch);\"|\";ll(1,0);\" \";lv(0,0);ls(1,0);\" \";MatLUDet(lu);"
                + "isMatLuNonSingular(lu);\"|\";qt(0,0)*qt(0,0);\" \";qs(0,0);isMatQRFullRank(qr);\"|\";er(0)+er(1);\" \";er(0)*er(1);\"|\";"
                + "ss(0);\" \";MatSVDRank(sv);\" \";MatNorm1(a());MatNormInf(a());\" \";MatNormF(a())^2\n");
        assertEquals("1 0.51|0.5 40 81|20 0.51|7 8|5.561552812809 2 66 33\n", screen.replace("\r", ""));
    }

    // One error run per test: a second error dialog in one test trips over the colour settings file
    @Test
    public void needsASquareMatrix() throws Exception {
        String dialogs = String.join("\n", BasicRun.run("Dim a(2,1)\nPrint MatDet(a())\n").dialogs);
        assertTrue(dialogs, dialogs.contains(ArraysTest.message(R.string.ERR_MATRIXPARAMERROR)) && dialogs.contains("Matrix must be square"));
    }

    @Test
    public void needsATwoDimensionalMatrix() throws Exception {
        String dialogs = String.join("\n", BasicRun.run("Dim v(2)\nlu = MatLU(v())\n").dialogs);
        assertTrue(dialogs, dialogs.contains(ArraysTest.message(R.string.ERR_MATRIXNOT2D)));
    }
}
