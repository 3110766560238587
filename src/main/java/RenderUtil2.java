/**
 * Projects a point through a 3x3 matrix onto two axes chosen by rotation codes, draws a map
 * object's icon sprite at a position, and formats a long as decimal text with optional group and
 * decimal separators. transformPoint writes its two results into the caller's array; drawModel
 * looks up the icon definition, fetches its model from the toolkit and sizes it from the object's
 * footprint and rotation; formatLong builds its digits backwards and reverses them.
 */
final class RenderUtil2
  {
    
    // Rotates the local offset by the matrix, then maps it to 2D by the two rotations.
    static final void transformPoint(int originZ,int localX,int originX,int rotation2D,int localZ,float offsetZ,float[] matrix,int rotation3D,int localY,float offsetY,float offsetX,int originY,byte junk,float[] result)
    {
      try
      {
        // The offset from the origin is what the matrix rotates.
        localZ -= originZ;
        if (junk <= 82) {
            sharedBuffer = null;
        }
        localY -= originY;
        localX -= originX;
        rotateCalls++;
        // The matrix is read row by row, each row applied to (x, z, y) in that order.
        float x = localX * matrix[0] + localZ * matrix[1] + localY * matrix[2];
        float y = localX * matrix[3] + localZ * matrix[4] + localY * matrix[5];
        float z = localX * matrix[6] + localZ * matrix[7] + localY * matrix[8];
        // rotation2D picks which rotated axes form the 2D pair and their signs: 0 and 1 take x
        // with -z or z, 2, 3 and 4 take -x, x or z with -y, and any other value takes -z and -y;
        // each adds the matching offset and 0.5.
        if (rotation2D == 0) {
            x = x + offsetX + 0.5F;
            y = -z + offsetZ + 0.5F;
        } else if (-2 == ~rotation2D) {
            x = x + offsetX + 0.5F;
            y = z + offsetZ + 0.5F;
        } else if (-3 == ~rotation2D) {
            x = -x + offsetX + 0.5F;
            y = -y + offsetY + 0.5F;
        } else if (3 == rotation2D) {
            x = x + offsetX + 0.5F;
            y = -y + offsetY + 0.5F;
        } else if (-5 == ~rotation2D) {
            x = z + offsetZ + 0.5F;
            y = -y + offsetY + 0.5F;
        } else {
            x = -z + offsetZ + 0.5F;
            y = -y + offsetY + 0.5F;
        }
        // rotation3D turns the pair by quarter turns: 1 maps (x, y) to (-y, x), 2 to (-x, -y), 3
        // to (y, -x), and any other value leaves it; for example (3, 5) with 1 becomes (-5, 3).
        if (~rotation3D == -2)
        {
          float swap = x;
          x = -y;
          y = swap;
        }
        else
        {
          if (~rotation3D == -3)
          {
            x = -x;
            y = -y;
          }
          else if (rotation3D == 3)
          {
            float swap = x;
            x = y;
            y = -swap;
          }
        }
        result[0] = x;
        result[1] = y;
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("dga.C(").append(originZ).append(',').append(localX).append(',').append(originX).append(',').append(rotation2D).append(',').append(localZ).append(',').append(offsetZ).append(',').append(matrix != null ? "{...}" : "null").append(',').append(rotation3D).append(',').append(localY).append(',').append(offsetY).append(',').append(offsetX).append(',').append(originY).append(',').append(junk).append(',').append(result != null ? "{...}" : "null").append(')').toString());
      }
    }
    
    /**
     * Draws nothing when the icon's componentId is -1 or the toolkit yields no model.
     */
    static final void drawModel(int rotation,int y,int x,ModelDefinition mapObject,int junk,RenderBase toolkit)
    {
      try
      {
        drawCalls += 1;
        WidgetDecoder iconType = BaseState.components.getEntry((byte)-125,mapObject.transformRotate);
        if (~iconType.componentId == 0) {
          return;
        }
        if (mapObject.adjustToTerrain) {
          // + binds tighter than &, so this is (rotation + textCount) & 3; rotation 3 with
          // textCount 2 gives 1.
          rotation = rotation + mapObject.textCount & 0x3;
        } else {
          rotation = 0;
        }
        if (junk != -15861) {
          sharedBuffer = null;
        }
        Drawable sprite = iconType.getWidgetModel(toolkit, rotation, mapObject.flipMapScene, false);
        if (sprite == null) {
          return;
        }
        int sizeX = mapObject.width;
        int sizeY = mapObject.length;
        // Odd rotations are quarter turns, so the footprint's width and length swap.
        if ((rotation & 0x1) == 1)
        {
          sizeX = mapObject.length;
          sizeY = mapObject.width;
        }
        int width = sprite.getWidth();
        int height = sprite.getHeight();
        // A hidden icon is drawn at 4 pixels per tile instead of the sprite's own size.
        if (iconType.hidden) {
          width = sizeX * 4;
          height = 4 * sizeY;
        }
        // An extraValue of 0 draws plainly; otherwise extraValue with all alpha bits set is
        // passed. Both branches place the top at y - 4*(sizeY - 1).
        if (~iconType.extraValue == -1)
        {
          sprite.drawScaled(x, y - (sizeY - 1) * 4, width, height);
        }
        else
        {
          sprite.drawScaled(x, 4 + -(4 * sizeY) + y, width, height, 0, iconType.extraValue | 0xFF000000, 1);
        }
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("dga.D(").append(rotation).append(',').append(y).append(',').append(x).append(',').append(mapObject != null ? "{...}" : "null").append(',').append(junk).append(',').append(toolkit != null ? "{...}" : "null").append(')').toString());
      }
    }
    
    public static void reset(byte junk)
    {
      try
      {
        sharedBuffer = null;
        if (junk == 90) {
          return;
        }
        reset((byte)79);
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("dga.B(").append(junk).append(')').toString());
      }
    }

    // Digits are appended in reverse order and the buffer is reversed at the end.
    static final String formatLong(int junk,int gap,int decimals,long value,boolean comma)
    {
      try
      {
      formatCalls += 1;
      char decimalSeparator = ',';
      char groupSeparator = '.';
      // gap 0 gives '.' for decimals and ',' for groups; any other gap swaps them, and gap 2 then
      // replaces the group separator with character 160.
      if (gap == 0)
      {
        decimalSeparator = '.';
        groupSeparator = ',';
      }
      if (junk != 7) {
        sharedBuffer = null;
      }
      if (~gap == -3) {
        groupSeparator = 160;
      }
      int isNegative = 0;
      // The sign is kept in a flag and the digits come from the magnitude.
      if (value < 0L)
      {
        isNegative = 1;
        value = -value;
      }
      StringBuffer buffer = new StringBuffer(26);
      // -1 > ~decimals means decimals > 0. The loop alternates a check and a digit, so it writes
      // exactly decimals low digits and then the decimal separator; 12345 with 2 decimals writes
      // 5, 4 and '.', leaving 123 and ending as 123.45.
      if (-1 > ~decimals)
      {
        int i = 0;
        boolean isFirst = true;
        for (;;)
        {
          if (isFirst)
          {
              if (~decimals >= ~i)
              {
                buffer.append(decimalSeparator);
                break;
              }
            isFirst = false;
          }
          else
          {
            int next = (int)value;
            value /= 10L;
            // This is the low digit: next - 10*(value/10) + '0'. The int casts wrap, but the true
            // digit is 0..9, so the wrapped difference still equals it for any long.
            int correctedNext = 48 - -next + -(10 * (int)value);
            buffer.append((char)correctedNext);
            i++;
            isFirst = true;
          }
        }
      }
      int count = 0;
      for (;;)
      {
        int value2 = (int)value;
        value /= 10L;
        int next = 48 + -(10 * (int)value) + value2;
        buffer.append((char)next);
        // ~value == -1L means value is 0; testing after the digit makes 0 print as "0", and
        // testing before the group count keeps a separator off the front. With comma set, 1234567
        // gives 765,432,1 in the buffer and 1,234,567 after the reverse.
        if (~value == -1L) {
          break;
        }
        if (comma)
        {
          count++;
          if (~(count % 3) == -1) {
            buffer.append(groupSeparator);
          }
        }
      }
      // The sign goes in last so the reverse puts it first.
      if (isNegative != 0) {
        buffer.append('-');
      }
      String result = buffer.reverse().toString();
      return result;
      }
      catch (RuntimeException e)
      {
        throw ErrorWrapper.wrap(e, new StringBuffer("dga.A(").append(junk).append(',').append(gap).append(',').append(decimals).append(',').append(value).append(',').append(comma).append(')').toString());
      }
    }
    
    static int rotateCalls;
    static Timer sharedBuffer = new Timer();
    static int drawCalls;
    static int formatCalls;
    
}
