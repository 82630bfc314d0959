/*
 * Does arithmetic modulo the prime 2^255 − 19 and runs a Montgomery ladder over a 32-byte scalar.
 * Field elements are ten int limbs of 26 bits each, except the top limb, which holds 21 bits,
 * giving 9·26 + 21 = 255 bits. multiply forms a 20-limb product, and carry folds the part above
 * bit 255 back in times 19, since 2^255 ≡ 19. reduce then subtracts the prime at most once. Every
 * method writes into the shared instance arrays, so calls on one instance must not overlap, and
 * scalarMult depends on x2, z2, x3, z3 and one holding their starting values beforehand.
 */
package com.cylenia.vpn.items.wireguard;

import java.util.Arrays;

@NonNullForAll
public final class Curve25519 {
    public final int[] one = new int[10];
    public final int[] x2 = new int[10];
    public final int[] z2 = new int[10];
    public final int[] x3 = new int[10];
    public final int[] z3 = new int[10];
    public final int[] tempA = new int[10];
    public final int[] tempC = new int[10];
    public final int[] tempE = new int[10];
    public final int[] tempG = new int[10];
    public final int[] tempI = new int[10];
    public final int[] tempB = new int[10];
    public final int[] tempD = new int[10];
    public final int[] tempH = new int[10];
    public final int[] tempF = new int[10];
    public final long[] wideProduct = new long[20];
    public final int[] reduceBuffer = new int[20];

    /** Swaps a and b in constant time when option is 1. */
    public static void conditionalSwap(int[] a, int[] b, int option) {
        // Gives an all-ones mask for option 1 and zero for option 0. Any other option value gives
        // a partial mask, so callers pass only 0 or 1.
        int mask = -option;
        for (int i = 0; i < 10; i++) {
            int at = a[i];
            int bt = b[i];
            int tmp = mask & (at ^ bt);
            a[i] = at ^ tmp;
            b[i] = bt ^ tmp;
        }
    }

    public static void subtract(int[] out, int[] a, int[] b) {
        int borrow = 0;
        for (int i = 0; i < 10; i++) {
            borrow = a[i] - b[i] - ((borrow >> 26) & 1);
            out[i] = borrow & ((1 << 26) - 1);
        }
        // A borrow out of the top limb means the result wrapped. Taking off 19 and cutting the top
        // limb to 21 bits adds the prime back, assuming both inputs are below it.
        borrow = out[0] - (-((borrow >> 26) & 1) & 19);
        out[0] = borrow & ((1 << 26) - 1);
        for (int i = 1; i < 10; i++) {
            borrow = out[i] - ((borrow >> 26) & 1);
            out[i] = borrow & ((1 << 26) - 1);
        }
        out[9] &= (1 << 21) - 1;
    }

    public void multiply(int[] out, int[] x, int[] y) {
        // xi stays x[0] in this loop, which seeds limbs 0 to 9 with x[0]·y[i]. The loop below adds
        // the rows for x[1] to x[9].
        for (int i = 0, xi = x[i]; i < 10; i++)
            wideProduct[i] = (long) xi * y[i];
        for (int i = 1; i < 10; i++) {
            int xi = x[i], j;
            for (j = 0; j < 9; j++)
                wideProduct[i + j] += (long) xi * y[j];
            wideProduct[i + j] = (long) xi * y[j];
        }
        long xi = wideProduct[0];
        // Re-splits the 64-bit column sums into 26-bit limbs, passing the excess up as a carry,
        // before folding.
        reduceBuffer[0] = (int)xi & ((1 << 26) - 1);
        for (int i = 1; i < 20; i++) {
            xi = (xi >> 26) + wideProduct[i];
            reduceBuffer[i] = (int)xi & ((1 << 26) - 1);
        }
        carry(out, reduceBuffer, 10);
    }

    /** Folds the upper limbs of in back into 10 limbs (times 19) and stores the result in out. */
    public void carry(int[] out, int[] in, int start) {
        int prevCarry = 0;
        int currCarry = in[9] >> 21;
        in[9] &= (1 << 21) - 1;
        for (int i = 0; i < start; i++) {
            // An upper limb i+10 sits at bit 260 + 26i, which is 2^5 above the 255-bit boundary,
            // so it is shifted left by 5 before being multiplied by 19.
            int high = currCarry + (in[i + 10] << 5);
            int tmp = (high & ((1 << 26) - 1)) * 19 + in[i] + prevCarry;
            in[i] = tmp & ((1 << 26) - 1);
            currCarry = high >> 26;
            prevCarry = tmp >> 26;
        }
        for (int i = start; i < 10; i++) {
            int tmp = prevCarry + in[i];
            in[i] = tmp & ((1 << 26) - 1);
            prevCarry = tmp >> 26;
        }
        int tmp = (in[9] >> 21) * 19;
        in[9] &= (1 << 21) - 1;
        for (int i = 0; i < 10; i++) {
            tmp += in[i];
            out[i] = tmp & ((1 << 26) - 1);
            tmp >>= 26;
        }
        reduce(out);
    }

    /** Subtracts the field prime from out in constant time if out is not below it. */
    public void reduce(int[] out) {
        // Adds 19 to out. Bit 255 of the sum is set exactly when out ≥ 2^255 − 19, and then the
        // low 255 bits equal out minus the prime. For example, out = p gives 2^255, which selects
        // 0.
        int x, m = 19;
        for (int i = 0; i < 10; i++) {
            x = m + out[i];
            reduceBuffer[i] = x & ((1 << 26) - 1);
            m = (x >> 26);
        }
        m = -((reduceBuffer[9] >> 21) & 1);
        x = ~m; reduceBuffer[9] &= (1 << 21) - 1;
        for (int i = 0; i < 10; i++)
            out[i] = (out[i] & x) | (reduceBuffer[i] & m);
    }

    public void add(int[] out, int[] x, int[] y) {
        int tmp = x[0] + y[0];
        out[0] = tmp & ((1 << 26) - 1);
        for (int i = 1; i < 10; i++) {
            tmp = (tmp >> 26) + x[i] + y[i];
            out[i] = tmp & ((1 << 26) - 1);
        }
        // Inputs below the prime sum to less than twice it, so one conditional subtraction is
        // enough.
        reduce(out);
    }

    /** Montgomery ladder over the clamped scalar bits. */
    public void scalarMult(byte[] mypublic) {
        int index = 31;
        int bits = 6;
        int x = mypublic[31];
        x |= 1 << 6;
        int swap = 0;
        for (;;) {
            int bit = (x >> bits) & 1;
            // Swaps only when the current bit differs from the previous one. The final pair of
            // swaps after the loop undoes any swap still pending.
            swap ^= bit;
            conditionalSwap(x2, z2, swap);
            conditionalSwap(x3, z3, swap);
            swap = bit;
            add(tempA, x2, x3);
            multiply(tempB, tempA, tempA);
            subtract(tempC, x2, x3);
            multiply(tempD, tempC, tempC);
            subtract(tempI, tempB, tempD);
            add(tempE, z2, z3);
            subtract(tempG, z2, z3);
            multiply(tempH, tempG, tempA);
            multiply(tempF, tempE, tempC);
            add(z2, tempH, tempF);
            multiply(z2, z2, z2);
            subtract(z3, tempH, tempF);
            multiply(z3, z3, z3);
            multiply(z3, z3, one);
            multiply(x2, tempB, tempD);
            long xl = 0;
            int i = 0;
            while (i < 10) {
                // 121665 is the Curve25519 constant (A − 2) / 4 with A = 486662. The product runs
                // past 10 limbs, so the 11th limb is kept and carry folds it with start 1.
                xl += (long) tempI[i] * 121665;
                reduceBuffer[i] = ((int) xl) & ((1 << 26) - 1);
                xl >>= 26;
                i++;
            }
            reduceBuffer[i] = ((int) xl) & ((1 << 26) - 1);
            carry(x3, reduceBuffer, 1);
            add(x3, x3, tempB);
            multiply(x3, x3, tempI);
            if (bits > 0)
                --bits;
            else if (index == 0)
                break;
            else {
                if (index == 1)
                    x = mypublic[--index] & 248;
                else
                    x = mypublic[--index];
                bits = 7;
            }
        }
        conditionalSwap(x2, z2, swap);
        conditionalSwap(x3, z3, swap);
    }

    /**
     * Uses tempA as scratch, so out must not be tempA. The number of squarings and multiplications
     * is fixed and does not depend on z.
     */
    public void invert(int[] out, int[] z)  {
        int[] t0 = tempA;
        multiply(t0, z, z);
        for (int i = 0; i < 9; ++i)
            multiply(t0, t0, t0);
        multiply(out, t0, z);
        for (int a = 0; a < 23; ++a) {
            for (int b = 0; b < 10; ++b)
                multiply(t0, t0, t0);
            multiply(out, out, t0);
        }
        multiply(t0, out, out);
        multiply(out, out, t0);
        for (int b = 0; b < 8; ++b) {
            multiply(t0, t0, t0);
            multiply(out, out, t0);
        }
        multiply(out, out, out);
        multiply(out, out, out);
        multiply(out, out, z);
        multiply(out, out, out);
        multiply(out, out, out);
        multiply(out, out, z);
        multiply(out, out, out);
        multiply(out, out, z);
    }

    /**
     * Zeroes every scratch and state array so that values from an earlier computation do not stay
     * in the object.
     */
    public void clear() {
        Arrays.fill(one, 0);
        Arrays.fill(x2, 0);
        Arrays.fill(z2, 0);
        Arrays.fill(x3, 0);
        Arrays.fill(z3, 0);
        Arrays.fill(tempA, 0);
        Arrays.fill(tempC, 0);
        Arrays.fill(tempE, 0);
        Arrays.fill(tempG, 0);
        Arrays.fill(tempI, 0);
        Arrays.fill(tempB, 0);
        Arrays.fill(tempD, 0);
        Arrays.fill(tempH, 0);
        Arrays.fill(tempF, 0);
        Arrays.fill(wideProduct, 0);
        Arrays.fill(reduceBuffer, 0);
    }
}
