    /**
     * Keeps a byte pixel buffer, one byte per cell and sized at construction, and fills triangles
     * into it row by row. Edge x positions are kept in fixed point with 16 fractional bits, and
     * each horizontal span is passed to TerrainLoader.fillRow together with a row offset.
     * drawTriangle reads the stride field, which setClip sets, as the step between consecutive row
     * offsets. fitsBuffer checks the buffer's capacity, and clearPixels zeroes it. Each instance
     * method and renderPass bumps its own static counter, and every method rethrows a
     * RuntimeException through ErrorWrapper.wrap with its arguments attached.
     */
    final class TriangleRasterizer2 extends Loader2
    {

        /**
         * Created by the static initializer and set back to null by reset.
         */
        static WidgetDefaults sharedBuffer;

        /**
         * Returns true when the buffer holds at least j * k cells, for example 100 cells for j =
         * 10 and k = 10.
         */
        final boolean fitsBuffer(int j, byte guard, int k)
        {
            try
            {
                // Integer division makes (guard - 57) / 45 zero for any guard from 13 to 101, so
                // those values throw ArithmeticException, which the catch below wraps. For
                // example, guard 57 gives a divisor of 0.
                int l = -14 % ((guard - 57) / 45);
                checks++;
                // j * k is int arithmetic and wraps on overflow. A product that wraps to a
                // negative value is below any length, so the method then returns true.
                if(pixels.length < j * k)
                {
                    return false;
                } else
                {
                    return true;
                }
            }
            catch(RuntimeException e)
            {
                // What wrap returns is thrown, carrying a label and the call's argument values so
                // a failure report shows the inputs.
                throw ErrorWrapper.wrap(e, (new StringBuilder()).append("kea.B(").append(j).append(',').append(guard).append(',').append(k).append(')').toString());
            }
        }

        /**
         * Records the clip origin and the row stride that drawTriangle later uses to step from one
         * row offset to the next.
         */
        final void setClip(int baseX, int y, int flag, int x, int endY)
        {

            try {
                this.clipY = y;
                // The x origin is stored relative to x, so baseX = 50 and x = 20 give clipX = 30.
                this.clipX = baseX-x;
                if(flag != 0)
                    this.mode = 121;
                // For example, y = 10 and endY = 330 make stride 320, so consecutive rows start
                // 320 cells apart.
                this.stride = endY - y;
                this.mode = x;
                drawCount++;
            }
            catch(RuntimeException e)
            {
                throw ErrorWrapper.wrap(e, (new StringBuilder()).append("kea.D(").append(baseX).append(',').append(y).append(',').append(flag).append(',').append(x).append(',').append(endY).append(')').toString());
            }
        }

        /**
         * Sorts the three y values into top, middle and bottom through nested comparisons, which
         * gives six cases. Each case clips rows above 0, then draws the upper part and the lower
         * part of the triangle with two loops. In both loops, one running x follows the long edge
         * from top to bottom and the other follows a short edge.
         */
        final void drawTriangle(int y0, int x0, byte kind, int y1, int y2, int x1, int x2)
        {

            // Read once, so every span loop in this call sees the same flag value.
            int dis=client.reentryFlag;
            // each span loop skips its first bound check while the flag is set
            boolean check;
            try {
                drawCalls++;
                // A kind of 13 or less overwrites stride with -86 before any row offset is
                // computed, so every offset in this call uses that value.
                if(kind <= 13)
                    stride = -86;
                int slopeA = 0;

                // The slope is the x change per row with 16 fractional bits. x0 - x1 = 10 over y2
                // - y0 = 4 gives (10 << 16) / 4 = 163840, or 2.5 pixels per row. Division
                // truncates toward zero, and equal y values leave the slope at 0 instead of
                // dividing by zero.
                if(y2 != y0)
                    slopeA = ((x0-x1) << -770000016) / (-y0 + y2);
                int slopeB = 0;
                // When y2 equals y1, that edge is horizontal and slopeB stays 0.
                if((y2 == y1)) {}

                else
                slopeB = ((x2 + -x0) << -1504270608) / (y1 + -y2);

                int slopeC = 0;

                if((y1 != y0))
                slopeC = ((x1 - x2) << -853431984) / (-y1 + y0);


                // y0 is the smallest y here. If y2 < y1, the rows run top y0, middle y2, bottom
                // y1.
                if(y2 >= y0 && y1 >= y0) {
                    if(y2 < y1) {
                        // Java masks an int shift count to its low five bits, so this shifts by
                        // 16. Both running edges that leave the top row start from the same
                        // fixed-point x held in x1.
                        x2 = x1 <<= -2131488688;
                        x0 <<= 880825808;
                        // Rows above 0 are skipped by advancing each running x by the rows lost.
                        // With y0 = -3 and slopeA = 65536, x1 moves on by 3 << 16, three whole
                        // pixels, before y0 becomes 0.
                        if(y0 < 0) {
                            x1 -= slopeA * y0;
                            x2 -= slopeC * y0;
                            y0 = 0;
                        }

                        // A middle row above 0 moves the start of the lower short edge the same
                        // way. Clipping must finish before the subtractions below, because they
                        // use the clipped rows.
                        if(y2 < 0) {
                            x0 -= y2 * slopeB;
                            y2 = 0;
                        }

                        // This picks which running x goes into which bound slot of TerrainLoader.fillRow.
                        // When y2 == y0 the top edge is flat and slopeA was left at 0, so the test
                        // compares slopeB with slopeC instead.
                        if ((y2 != y0 && slopeC < slopeA || y2 == y0 && slopeB < slopeC)) {
                            // These turn absolute rows into the row counts of the lower and upper
                            // parts, and y0 then becomes the offset of the first row drawn.
                            y1 -= y2;
                            y2 -= y0;
                            // The row offset is row times stride. Each iteration then adds stride,
                            // so offsets stay linear in the row.
                            y0 = stride * y0;
                            check = dis == 0;
                            // With the flag at 0, a count of n draws exactly n rows. With the flag
                            // set, the first pass skips the decrement, so a count of 2 draws 3
                            // rows.
                            do {
                                if (check) {
                                    --y2;
                                    if (y2 < 0) {
                                        break;
                                    }
                                }
                                // Both x values are shifted right by 16 (the low five bits of each
                                // count) to get whole columns. The third argument differs from
                                // call to call, while the other arguments follow the same pattern.
                                TerrainLoader.fillRow(pixels, x1 >> -548786224, 67, 0, x2 >> -607009232, y0);
                                x1 += slopeA;
                                x2 += slopeC;
                                y0 += stride;
                                check = true;
                            } while (true);
                            // The lower part continues from the row offset and the long-edge x
                            // left by the upper loop. x0 now takes over as the short edge from the
                            // middle row down.
                            check = dis == 0;
                            do {
                                if (check) {
                                    --y1;
                                    if (y1 < 0) {
                                        break;
                                    }
                                }
                                TerrainLoader.fillRow(pixels, x0 >> -1455915728, 73, 0, x2 >> -1929564176, y0);
                                x0 += slopeB;
                                x2 += slopeC;
                                y0 += stride;
                                check = true;
                            } while (true);

                        }
                        else {
                            // Same row accounting as the branch above, with the two bounds passed
                            // to fillRow in swapped order.
                            y1 -= y2;
                            y2 -= y0;
                            y0 *= stride;
                            check = dis == 0;
                            do {
                                if (check) {
                                    --y2;
                                    if (y2 < 0) {
                                        break;
                                    }
                                }
                                TerrainLoader.fillRow(pixels, x2 >> 1325153936, 103, 0, x1 >> -2026910352, y0);
                                y0 += stride;
                                x1 += slopeA;
                                x2 += slopeC;
                                check = true;
                            } while (true);
                            check = dis == 0;
                            do {
                                if (check) {
                                    --y1;
                                    if (y1 < 0) {
                                        break;
                                    }
                                }
                                TerrainLoader.fillRow(pixels, x2 >> -1361239536, 75, 0, x0 >> -1109841072, y0);
                                x2 += slopeC;
                                x0 += slopeB;
                                y0 += stride;
                                check = true;
                            } while (true);
                        }
                    }
                    else {

                        // Here y1 <= y2 with y0 on top, so the rows run y0, then y1, then y2. x0
                        // and x1 both start at the top x, and x2 is the middle-row start.
                        x0 = x1 <<= -1071582640;
                        x2 <<= 1903360048;

                        // ~y0 equals -y0 - 1, so -1 < ~y0 holds exactly when y0 < 0.
                        if (-1 < ~y0) {
                            x0 -= y0 * slopeC;
                            x1 -= y0 * slopeA;
                            y0 = 0;
                        }

                        // Clips the middle row y1 before the subtractions below turn the rows into
                        // counts.
                        if (y1 < 0) {
                            x2 -= y1 * slopeB;
                            y1 = 0;
                        }

                        // When y1 == y0 the top edge is flat and slopeC was left at 0, so slopeA
                        // is compared with slopeB instead.
                        if ((y1 != y0 && slopeA > slopeC) || (y0 == y1 && slopeA < slopeB)) {
                            y2 -= y1;
                            y1 -= y0;
                            y0 *= stride;
                            check = dis == 0;
                            do {
                                if (check) {
                                    --y1;
                                    if (y1 < 0) {
                                        break;
                                    }
                                }
                                TerrainLoader.fillRow(pixels, x1 >> -1157728848, 77, 0, x0 >> -364855600, y0);
                                y0 += stride;
                                x0 += slopeC;
                                x1 += slopeA;
                                check = true;
                            } while (true);
                            check = dis == 0;
                            do {
                                if (check) {
                                    --y2;
                                    if (y2 < 0) {
                                        break;
                                    }
                                }
                                TerrainLoader.fillRow(pixels, x1 >> -1675968976, 71, 0, x2 >> 564072720, y0);
                                x2 += slopeB;
                                y0 += stride;
                                x1 += slopeA;
                                check = true;
                            } while (true);

                        }
                        else {
                            y2 -= y1;
                            y1 -= y0;
                            y0 *= stride;
                            check = dis == 0;
                            do {
                                if (check) {
                                    --y1;
                                    if (y1 < 0) {
                                        break;
                                    }
                                }
                                TerrainLoader.fillRow(pixels, x0 >> 1934968592, 106, 0, x1 >> 1949037680, y0);
                                x1 += slopeA;
                                y0 += stride;
                                x0 += slopeC;
                                check = true;
                            } while (true);
                            check = dis == 0;
                            do {
                                if (check) {
                                    --y2;
                                    if (y2 < 0) {
                                        break;
                                    }
                                }
                                TerrainLoader.fillRow(pixels, x2 >> -911763024, 87, 0, x1 >> -1863682544, y0);
                                x2 += slopeB;
                                x1 += slopeA;
                                y0 += stride;
                                check = true;
                            } while (true);

                        }
                    }
                } else if(y2 <= y1) {
                    // y2 is the smallest y here, because y2 <= y1 and the first branch failed,
                    // which forces y2 < y0. If y0 <= y1, the rows run y2, then y0, then y1.
                    if(y0 <= y1) {
                        x2 = x0 <<= 955266960;
                        if(y2 < 0) {
                            x0 -= slopeB * y2;
                            x2 -= y2 * slopeA;
                            y2 = 0;
                        }

                        x1 <<= 1326892528;
                        if(y0 < 0) {
                            x1 -= slopeC * y0;
                            y0 = 0;
                        }

                        // Since y2 < y0 in this branch, slopeA is always computed, and a flat top
                        // cannot occur, so one comparison is enough.
                        if(slopeA < slopeB) {
                            y1 -= y0;
                            y0 -= y2;
                            y2 *= stride;
                            check = dis == 0;
                            do {
                                if (check) {
                                    --y0;
                                    if (y0 < 0) {
                                        break;
                                    }
                                }
                                TerrainLoader.fillRow(pixels, x0 >> 374933104, 74, 0, x2 >> -1191523856, y2);
                                y2 += stride;
                                x2 += slopeA;
                                x0 += slopeB;
                                check = true;
                            } while (true);
                            check = dis == 0;
                            do {
                                if (check) {
                                    --y1;
                                    if (y1 < 0) {
                                        break;
                                    }
                                }
                                TerrainLoader.fillRow(pixels, x0 >> 144937424, 100, 0, x1 >> 977301264, y2);
                                x0 += slopeB;
                                x1 += slopeC;
                                y2 += stride;
                                check = true;
                            } while (true);

                        } else {
                            y1 -= y0;
                            y0 -= y2;
                            y2 *= stride;
                            check = dis == 0;
                            do {
                                if (check) {
                                    --y0;
                                    if (y0 < 0) {
                                        break;
                                    }
                                }
                                TerrainLoader.fillRow(pixels, x2 >> 668036528, 120, 0, x0 >> -155364144, y2);
                                x2 += slopeA;
                                y2 += stride;
                                x0 += slopeB;
                                check = true;
                            } while (true);
                            check = dis == 0;
                            do {
                                if (check) {
                                    --y1;
                                    if (y1 < 0) {
                                        break;
                                    }
                                }
                                TerrainLoader.fillRow(pixels, x1 >> -1153690128, 101, 0, x0 >> 720151184, y2);
                                x1 += slopeC;
                                y2 += stride;
                                x0 += slopeB;
                                check = true;
                            } while (true);
                        }
                    } else {
                        // Here y1 < y0, so the rows run y2, then y1, then y0. x0 and x1 start
                        // together at the top x.
                        x1 = x0 <<= -49132240;
                        x2 <<= -64245200;
                        // As above, this holds exactly when y2 < 0.
                        if (-1 < ~y2) {
                            x1 -= slopeA * y2;
                            x0 -= slopeB * y2;
                            y2 = 0;
                        }

                        if (y1 < 0) {
                            x2 -= slopeC * y1;
                            y1 = 0;
                        }

                        // ~ reverses the order of ints, so ~slopeB < ~slopeA means slopeA <
                        // slopeB. A flat top, with y1 == y2, leaves slopeB at 0, so slopeC is
                        // compared instead.
                        if ((y2 != y1 && ~slopeB < ~slopeA) || (y1 == y2 && slopeC < slopeA)) {
                            y0 -= y1;
                            y1 -= y2;
                            y2 *= stride;
                            check = dis == 0;
                            do {
                                if (check) {
                                    --y1;
                                    if (y1 < 0) {
                                        break;
                                    }
                                }
                                TerrainLoader.fillRow(pixels, x0 >> 136667120, 85, 0, x1 >> 1661501744, y2);
                                x0 += slopeB;
                                x1 += slopeA;
                                y2 += stride;
                                check = true;
                            } while (true);
                            check = dis == 0;
                            do {
                                if (check) {
                                    --y0;
                                    if (y0 < 0)
                                        break;
                                }
                                TerrainLoader.fillRow(pixels, x2 >> 1822088272, 75, 0, x1 >> -1134949296, y2);
                                x2 += slopeC;
                                y2 += stride;
                                x1 += slopeA;
                                check = true;
                            } while (true);

                            // Leaves the method so the other fill order below is not also run.
                            return;
                        }
                        y0 -= y1;
                        y1 -= y2;
                        y2 *= stride;
                        check = dis == 0;
                        do {
                            if (check) {
                                --y1;
                                if (y1 < 0) {
                                    break;
                                }
                            }
                            TerrainLoader.fillRow(pixels, x1 >> -1012071600, 87, 0, x0 >> -831943568, y2);
                            x1 += slopeA;
                            y2 += stride;
                            x0 += slopeB;
                            check = true;
                        } while (true);
                        check = dis == 0;
                        do {
                            if (check) {
                                --y0;
                                if (y0 < 0) {
                                    break;
                                }
                            }
                            TerrainLoader.fillRow(pixels, x1 >> -1047191440, 116, 0, x2 >> -433023920, y2);
                            x2 += slopeC;
                            x1 += slopeA;
                            y2 += stride;
                            check = true;
                        } while (true);

                        return;
                    }
                }
                else if(y2 <= y0) {
                    x1 = x2 <<= -3200592;
                    if(y1 < 0) {
                        x1 -= y1 * slopeB;
                        x2 -= slopeC * y1;
                        y1 = 0;
                    }
                    x0 <<= -934917808;
                    if(y2 < 0) {
                        x0 -= slopeA * y2;
                        y2 = 0;
                    }
                    // The top cannot be flat, since y1 < y2 and y1 < y0, so one slope comparison
                    // orders the bounds.
                    if(slopeC <= slopeB) {
                        y0 -= y2;
                        y2 -= y1;
                        y1 *= stride;
                        check = dis == 0;
                        do {
                            if (check) {
                                --y2;
                                if (y2 < 0) {
                                    break;
                                }
                            }
                            TerrainLoader.fillRow(pixels, x1 >> 89226928, 90, 0, x2 >> 562902480, y1);
                            x2 += slopeC;
                            x1 += slopeB;
                            y1 += stride;
                            check = true;
                        } while (true);
                        check = dis == 0;
                        do {
                            if (check) {
                                --y0;
                                if (y0 < 0) {
                                    break;
                                }
                            }
                            TerrainLoader.fillRow(pixels, x0 >> -44789584, 88, 0, x2 >> 1083469040, y1);
                            y1 += stride;
                            x0 += slopeA;
                            x2 += slopeC;
                            check = true;
                        } while (true);

                    }
                    else {
                        y0 -= y2;
                        y2 -= y1;
                        y1 *= stride;
                        check = dis == 0;
                        do {
                            if (check) {
                                --y2;
                                if (y2 < 0) {
                                    break;
                                }
                            }
                            TerrainLoader.fillRow(pixels, x2 >> 2127935120, 80, 0, x1 >> -1337196368, y1);
                            x1 += slopeB;
                            y1 += stride;
                            x2 += slopeC;
                            check = true;
                        } while (true);
                        check = dis == 0;
                        do {
                            if (check) {
                                --y0;
                                if (y0 < 0) {
                                    break;
                                }
                            }
                            TerrainLoader.fillRow(pixels, x2 >> 1608757360, 106, 0, x0 >> 1386220144, y1);
                            y1 += stride;
                            x2 += slopeC;
                            x0 += slopeA;
                            check = true;
                        } while (true);

                    }
                } else {
                    // y1 is strictly the smallest and y0 < y2, so the rows run y1, then y0, then
                    // y2. x0 and x2 start together at the top x.
                    x0 = x2 <<= -64313456;
                    if (y1 < 0) {
                        x0 -= slopeB * y1;
                        x2 -= slopeC * y1;
                        y1 = 0;
                    }

                    x1 <<= -1342818928;
                    // As above, this holds exactly when y0 < 0, and it adjusts the start of the
                    // short edge that begins at the middle row.
                    if (-1 < ~y0) {
                        x1 -= y0 * slopeA;
                        y0 = 0;
                    }

                    // Because y1 is strictly above both other rows, slopeB and slopeC are both
                    // computed, and their comparison alone decides the order.
                    if (slopeB >= slopeC) {
                        y2 -= y0;
                        y0 -= y1;
                        y1 *= stride;
                        check = dis == 0;
                        do {
                            if (check) {
                                --y0;
                                if (y0 < 0) {
                                    break;
                                }
                            }
                            TerrainLoader.fillRow(pixels, x0 >> 949055376, 94, 0, x2 >> 955795152, y1);
                            y1 += stride;
                            x0 += slopeB;
                            x2 += slopeC;
                            check = true;
                        } while (true);
                        check = dis == 0;
                        do {
                            if (check) {
                                --y2;
                                if (y2 < 0) {
                                    break;
                                }
                            }
                            TerrainLoader.fillRow(pixels, x0 >> -405053488, 114, 0, x1 >> 1590227856, y1);
                            x1 += slopeA;
                            y1 += stride;
                            x0 += slopeB;
                            check = true;
                        } while (true);

                    } else {
                        y2 -= y0;
                        y0 -= y1;
                        y1 *= stride;
                        check = dis == 0;
                        do {
                            if (check) {
                                --y0;
                                if (y0 < 0) {
                                    break;
                                }
                            }
                            TerrainLoader.fillRow(pixels, x2 >> -1640914096, 67, 0, x0 >> 269288496, y1);
                            x0 += slopeB;
                            y1 += stride;
                            x2 += slopeC;
                            check = true;
                        } while (true);
                        check = dis == 0;
                        do {
                            if (check) {
                                --y2;
                                if (y2 < 0) {
                                    break;
                                }
                            }
                            TerrainLoader.fillRow(pixels, x1 >> 304442960, 90, 0, x0 >> -54730864, y1);
                            x0 += slopeB;
                            y1 += stride;
                            x1 += slopeA;
                            check = true;
                        } while (true);

                        return;
                    }
                }
            }
            catch(RuntimeException e)
            {
                throw ErrorWrapper.wrap(e, (new StringBuilder()).append("kea.F(").append(y0).append(',').append(x0).append(',').append(kind).append(',').append(y1).append(',').append(y2).append(',').append(x1).append(',').append(x2).append(')').toString());
            }
        }

        /**
         * Does nothing unless guard is 82. The order of the two attempts depends on whether
         * GameState.current is the running game (HandleResource.currentGame), which is a reference
         * comparison: -2 goes first when it is, and -3 goes first otherwise. The second attempt
         * runs only when the first returns false.
         */
        static final void renderPass(byte guard, int y, int viewSize)
        {
            try
            {
                if(guard != 82)
                    return;
                // Counted only after the guard passes, so rejected calls leave flushCount
                // unchanged.
                flushCount++;
               if(GameState.current != HandleResource.currentGame)
                {
                    // walkTo's boolean result decides whether the fallback attempt runs. Both
                    // calls share every argument except the first.
                    if (!PacketOpcode2.walkTo(-3, y, 1, 1, 0, false, 0, viewSize, true))
                        PacketOpcode2.walkTo(-2, y, 1, 1, 0, false, 0, viewSize, true);
                    return;
                }
               if (!PacketOpcode2.walkTo(-2, y, 1, 1, 0, false, 0, viewSize, true))
                   PacketOpcode2.walkTo(-3, y, 1, 1, 0, false, 0, viewSize, true);
                return;
            }
            catch(RuntimeException e)
            {
                throw ErrorWrapper.wrap(e, (new StringBuilder()).append("kea.A(").append(guard).append(',').append(y).append(',').append(viewSize).append(')').toString());
            }
        }

        /**
         * Every guard value ends with both static references null. The guard only decides which of
         * the two returns is taken.
         */
        public static void reset(byte guard)
        {
            try
            {
                sharedBuffer = null;
                cache = null;
               if(guard == -1)
                {
                    return;
                } else
                {
                    cache = null;
                    return;
                }
            }
            catch(RuntimeException e)
            {
                throw ErrorWrapper.wrap(e, (new StringBuilder()).append("kea.E(").append(guard).append(')').toString());
            }
        }

        /**
         * Zeroes every cell of the buffer, eight at a time and then one at a time for the tail.
         */
        final void clearPixels(byte guard)
        {
            int flag=client.reentryFlag;
            try
            {
                // A guard of -67 or more also overwrites stride with 95 before clearing.
                if(guard >= -67)
                    stride = 95;
                fillCount++;
                int i = -1;
                // The eight-cell loop runs only while i + 8 is still a valid index. With length 20
                // and the flag at 0, it clears cells 0 to 15 and stops with i = 15 once i reaches
                // the limit of 12.
                int j = pixels.length - 8;
                // the first bound check of each loop is skipped while the flag is set
                boolean check = flag == 0;
                do
                {
                    if (check && j <= i)
                        break;
                    pixels[++i] = 0;
                    pixels[++i] = 0;
                    pixels[++i] = 0;
                    pixels[++i] = 0;
                    pixels[++i] = 0;
                    pixels[++i] = 0;
                    pixels[++i] = 0;
                    pixels[++i] = 0;
                    check = true;
                } while (true);
                // The tail loop then clears cells 16 to 19 one at a time and returns when i
                // reaches length - 1. An empty buffer returns at once when the flag is 0.
                check = flag == 0;
                do
                {
                    if (check && pixels.length - 1 <= i)
                        return;
                    pixels[++i] = 0;
                    check = true;
                } while (true);
            }
            catch(RuntimeException e)
            {
                throw ErrorWrapper.wrap(e, (new StringBuilder()).append("kea.C(").append(guard).append(')').toString());
            }
        }

        /**
         * Set by setClip as baseX minus x.
         */
        int clipX;
        /**
         * Incremented on each drawTriangle call.
         */
        static int drawCalls;
        /**
         * Sized to the product of the constructor's two sizes. fitsBuffer compares its length,
         * clearPixels zeroes it, and drawTriangle passes it to fillRow.
         */
        byte pixels[];
        /**
         * Ends up holding setClip's x argument.
         */
        int mode;
        /**
         * Created by the static initializer and cleared by reset.
         */
        static Config cache;
        /**
         * Incremented on each fitsBuffer call that gets past the division guard.
         */
        static int checks;
        /**
         * Incremented by renderPass only when guard is 82.
         */
        static int flushCount;
        int clipY;
        /**
         * The step between row offsets in drawTriangle. setClip sets it to endY - y, and
         * drawTriangle and clearPixels may overwrite it depending on their byte argument.
         */
        int stride;
        /**
         * Incremented on each clearPixels call.
         */
        static int fillCount;
        /**
         * Incremented on each setClip call.
         */
        static int drawCount;

        /**
         * Zeroes the counters and creates the two shared static objects once, when the class
         * loads.
         */
        static
        {
            drawCalls = 0;
            checks = 0;
            fillCount = 0;
            sharedBuffer = new WidgetDefaults(35, 12);
            cache = new Config(8, 0, 4, 1);
            flushCount = 0;
            drawCount = 0;
        }

        /**
         * Allocates a zeroed buffer of i * j cells, and renderer appears only in the failure
         * message. A negative product throws NegativeArraySizeException, which is wrapped like
         * other failures.
         */
        TriangleRasterizer2(GlRenderer renderer, int i, int j)
        {

            try {
                pixels = new byte[i * j];
            }
            catch(RuntimeException e)
            {
                throw ErrorWrapper.wrap(e, (new StringBuilder()).append("kea.<init>(").append(renderer != null ? "{...}" : "null").append(',').append(i).append(',').append(j).append(')').toString());
            }
        }
    }
