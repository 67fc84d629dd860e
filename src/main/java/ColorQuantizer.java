/**
 * Colour quantization using a Kohonen neural network: the network learns
 * from a sample of the image pixels and is then searched for nearest colours.
 *
 */

final class ColorQuantizer {

  /**
   * Set in learn() to 30 + (sampleFactor - 1) / 3, e.g. 30 for factor 1 and 33 for factor 10.
   */
  private int   decayRate;              // alpha decrease per cycle
  private byte[] pixels;
  private int   pixelLength;            // amount of image bytes
  private int   sampleFactor;
  /**
   * Each neuron is {b, g, r, colour number}; colours are scaled by 16 until unbiasNetwork runs.
   */
  private int[][] network;              // the network itself
  /**
   * netIndex[g] is where searchColor starts for green value g; filled by buildNetIndex.
   */
  private int[] netIndex;               // for network lookup
  private int bias[];                   // bias and freq arrays for learning
  private int freq[];
  private int radPower[];               // radius power for neighbour training

  // Initialise network in range (0,0,0) to (255,255,255) and set parameters

  public ColorQuantizer(byte[] pixels, int len, int sampFact) {

    this.netIndex = new int[256];
    this.bias     = new int[netSize];
    this.freq     = new int[netSize];
    this.radPower = new int[initRad];
  
    this.pixels = pixels;          // reference to image pixel data
    this.pixelLength = len;        // the amount of bytes in the input image
    this.sampleFactor = sampFact;  // sample factor

    this.network = new int[netSize][];

    for (int i = 0; i < netSize; i++) {
      this.network[i] = new int[4];
      int p[] = this.network[i];
      // Neurons start evenly spaced on the grey diagonal: (i << 12) / 256 = i * 16, grey level i
      // in biased units.
      p[0] = p[1] = p[2] = (i << (netBiasShift + 8)) / netSize;
      // 65536 / 256 = 256, i.e. 1/netSize in 16-bit fixed point.
      this.freq[i] = intBias / netSize;  // 1 / netSize
      this.bias[i] = 0;
    }
  }
  
  public final byte[] getColorMap() {

    byte[] map = new byte[3 * netSize];
    int[] index = new int[netSize];

    // Requires unbiasNetwork, which fills [3]; inverts the sort so the map is ordered by colour
    // number, as searchColor returns. Bytes come out in b, g, r order.
    for (int i = 0; i < netSize; i++)
      index[this.network[i][3]] = i;

    int j = 0;

    for (int i = 0; i < netSize; i++) {
      int k = index[i];

      map[j++] = (byte)this.network[k][0];
      map[j++] = (byte)this.network[k][1];
      map[j++] = (byte)this.network[k][2];
    }
    
    return map;
  }
  
  
  // Insertion sort of network and building of netIndex[0..255] (to do after unbias)

  public final void buildNetIndex() {  
    int i, j, smallPos, smallVal;
    int previousCol = 0;
    int startPos = 0;
  
    // Sorts the entries by green ascending, swapping whole entries including the colour number.
    for (i = 0; i < netSize; i++) {
      int p[] = this.network[i];
      smallPos = i;
      smallVal = p[1];                  // index on g
      for (j = i + 1; j < netSize; j++) {
        int q[] = this.network[j];
        if (q[1] < smallVal) {
          smallPos = j;
          smallVal = q[1];              // index on g
        }
      }
      int q[] = this.network[smallPos];

      if (i != smallPos) {
        j = q[0]; q[0] = p[0]; p[0] = j; // swap sorted elements
        j = q[1]; q[1] = p[1]; p[1] = j;
        j = q[2]; q[2] = p[2]; p[2] = j;
        j = q[3]; q[3] = p[3]; p[3] = j;
      }

      // When green changes, the previous value gets the middle of its run and skipped values point
      // at the new run. Example: entries 0–4 with g 10, entry 5 with g 12 gives netIndex[10] = 2,
      // netIndex[11] = 5.
      if (smallVal != previousCol) {
        netIndex[previousCol] = (startPos + i) >> 1;
        for (j = previousCol + 1; j < smallVal; j++)  {
          netIndex[j] = i;
        }
        previousCol = smallVal;
        startPos = i; 
      }
    }

    // The last run ends at position 255; every higher green value points there.
    netIndex[previousCol] = (startPos + maxNetPos) >> 1;

    for (j = previousCol + 1; j < 256; j++)
      netIndex[j] = maxNetPos;
  } 

  public final void learn() {

    // Inputs under 1509 bytes (3 * 503) are sampled fully, with factor 1 and step 3.
    if (this.pixelLength < minPictureBytes)
      this.sampleFactor = 1;
    
    this.decayRate = 30 + ((this.sampleFactor - 1) / 3);

    byte[] p = this.pixels;
    int pixelPos = 0;
    int lim = this.pixelLength;
    // Example: 300000 bytes with factor 10 gives 10000 samples, delta 100, so alpha and radius
    // decay 100 times.
    int samplePixels = this.pixelLength / (3 * this.sampleFactor);
    int delta = samplePixels / numCycles;
    int alpha = initAlpha;

    int radius = initRadius;

    int rad = initRad;

    for (int i = 0; i < rad; i++)
      this.radPower[i] = alpha * (((rad * rad - (i * i)) * radBias) / (rad * rad));
    
    int step;
  
    // The stride is three times a prime that does not divide the length, so wrapping around does
    // not fall into a short repeating cycle of pixels.
    if (this.pixelLength < minPictureBytes) {
      step = 3;
    } else if ((this.pixelLength % prime1) != 0) {
      step = 3 * prime1;
    } else { 
      if ((this.pixelLength % prime2) != 0) {
        step = 3 * prime2;
      } else { 
        if ((this.pixelLength % prime3) != 0) {
          step = 3 * prime3;
        } else {
          step = 3 * prime4;
        }
      }
    }

    for (int i = 0; i<samplePixels; ) {
      int b = (p[pixelPos] & 0xff) << netBiasShift;
      int g = (p[pixelPos + 1] & 0xff) << netBiasShift;
      int r = (p[pixelPos + 2] & 0xff) << netBiasShift;
  
      int j = this.contest(b, g, r);
  
      this.specialTrain(alpha, j, b, g, r);
  
      if (rad != 0)  // make neighbours 
        this.neighbourTrain(b, g, r, j, rad);
  
      pixelPos += step;

      if (pixelPos >= lim)
        pixelPos -= this.pixelLength;
  
      i++;

      // Keeps the modulo below from dividing by zero when there are fewer than 100 samples.
      if (delta == 0)
        delta = 1;

      if (i % delta == 0) {               // frequency decay  
        // Example: radius 2048 drops by 68 to 1980, so rad becomes 30; rad 1 or less stops
        // neighbour training.
        alpha -= alpha / decayRate;
        radius -= radius / radiusDecay;
        rad = radius >> radiusBiasShift;

        if (rad <= 1)
          rad = 0;

        for (j = 0; j < rad; j++)
          this.radPower[j] = alpha * (((rad * rad - (j * j)) * radBias) / (rad * rad));
      }
    }
  }
  
  
  // Search for BGR values 0..255 (after net is unbiased) and return colour index
  
  public final int searchColor(int b, int g, int r) {  
    // Distance is the sum of b, g and r differences, at most 765, so 1000 exceeds any real
    // distance. Needs buildNetIndex first.
    int bestD = 1000;      // biggest possible dist is 256*3
    int best = -1;
    int i = this.netIndex[g]; // index on g
    int j = i - 1;         // start at netIndex[g] and work outwards
  
    // Walks up from netIndex[g] and down from the entry below; each side stops once the green gap
    // alone reaches bestD, since entries are sorted by green.
    while ((i < netSize) || (j >= 0)) {
      if (i < netSize) {
        int  p[] = this.network[i];
        int dist = p[1] - g; // inx key

        if (dist >= bestD) {
          i = netSize;  // stop iter
        } else {
          i++;

          if (dist < 0) 
            dist = -dist;
    
          int a = p[0] - b;   

          if (a < 0) 
            a = -a;
          dist += a;
  
          if (dist < bestD) {
            a = p[2] - r;
            if (a < 0) 
              a = -a;
            dist += a;

            if (dist < bestD) {
              bestD = dist;
              // Returns the colour number in [3], the position in getColorMap, not the sorted
              // position.
              best = p[3];
            }
          }
        }
      }

      if (j >= 0) {
        int p[] = this.network[j];
        int dist = g - p[1]; // inx key - reverse dif

        if (dist >= bestD) {
          j = -1; // stop iter
        } else {
          j--;

          if (dist < 0) 
            dist = -dist;
    
          int a = p[0] - b;

          if (a < 0) 
            a = -a;
          dist += a;
  
          if (dist < bestD) {
            a = p[2] - r;

            if (a < 0) 
              a = -a;

            dist += a;

            if (dist < bestD) {
              bestD = dist;
              best = p[3];
            }
          }
        }
      }
    }

    return(best);
  }  
  
  

  public final void unbiasNetwork() {

    for (int i = 0; i < netSize; i++) {
      // Must run before buildNetIndex, since the colour number stamped here is the pre-sort
      // position.
      this.network[i][0] >>= netBiasShift;
      this.network[i][1] >>= netBiasShift;
      this.network[i][2] >>= netBiasShift;
      this.network[i][3] = i; // record colour no
    }
  }
  
  // Search for biased BGR values

  private int contest(int b, int g, int r) { 
 
    /* finds closest neuron (min dist) and updates freq */
    /* finds best neuron (min dist-bias) and returns position */
    /* for frequently chosen neurons, freq[i] is high and bias[i] is negative */
    /* bias[i] = gamma*((1/netSize)-freq[i]) */
    
    int betaFreq;

    // Tracks two winners: the plain nearest gets its freq raised and bias lowered; the nearest
    // after bias (shifted right 12 into colour units) is returned for training.
    int bestD = Integer.MAX_VALUE;

    int bestBiasD = bestD;

    int bestPos = -1;
    int bestBiasPos = bestPos;

    for (int i = 0; i < netSize; i++) {
      int n[] = this.network[i];
      int dist = n[0] - b;

      if (dist < 0) 
        dist = -dist;
      
      int a = n[1] - g;

      if (a < 0) 
        a = -a;

      dist += a;
      a = n[2] - r;

      if (a < 0) 
        a = -a;

      dist += a;

      if (dist < bestD) {
        bestD = dist;
        bestPos = i;
      }

      int biasDist = dist - (this.bias[i] >> (intBiasShift - netBiasShift));

      if (biasDist < bestBiasD) {
        bestBiasD = biasDist;
        bestBiasPos = i;
      }

      // Every neuron's freq decays by 1/1024 and bias rises by that decay times 1024; the nearest
      // then gains 64 freq and loses 65536 bias.
      betaFreq = this.freq[i] >> betaShift;

      this.freq[i] -= betaFreq;
      this.bias[i] += betaFreq << gammaShift;
    }
    
    this.freq[bestPos] += beta;
    this.bias[bestPos] -= betaGamma;

    return(bestBiasPos);
  }  
  

  private void specialTrain(int alpha, int i, int b, int g, int r) {  
    /* move neuron i towards (b,g,r) by the fraction alpha */

    int p[] = this.network[i];
    // alpha is a fraction of 1024: 1024 moves the neuron onto the sample, 512 halfway.
    int a = (alpha * (b - p[0])) / initAlpha;

    p[0] = p[0] + a;
    a = (alpha * (g - p[1])) / initAlpha;
    p[1] = p[1] + a;
    a = (alpha * (r - p[2])) / initAlpha;
    p[2] = p[2] + a;
  } 

  private void neighbourTrain(int b, int g, int r, int i, int rad) {
    /* move neighbours of neuron i within radius rad towards (b,g,r) */
 
    int lo = i - rad;

    // lo and hi are exclusive, so neighbours up to rad - 1 positions away on each side are
    // updated.
    if (lo < -1) 
      lo = -1;

    int hi = i + rad;

    if (hi > netSize) 
      hi = netSize;

    int j = i + 1;
    int k = i - 1;
    int m = 1;

    while ((j < hi) || (k > lo)) {
      // m is the distance from i and stays below rad, within radPower's 32 entries.
      int   a = this.radPower[m++];

      if (j < hi) {
        int p[] = this.network[j++];

        try {
          // Divides by 2^18 because radPower carries both alpha (×1024) and radBias (×256).
          p[0] -= (a * (p[0] - b)) / alphaRadBias;
          p[1] -= (a * (p[1] - g)) / alphaRadBias;
          p[2] -= (a * (p[2] - r)) / alphaRadBias;
        } catch (Exception e) {}
      }

      if (k > lo) {
        int p[] = this.network[k--];
        
        try {
          p[0] -= (a*(p[0] - b)) / alphaRadBias;
          p[1] -= (a*(p[1] - g)) / alphaRadBias;
          p[2] -= (a*(p[2] - r)) / alphaRadBias;
        } catch (Exception e) {}
      }
    }
  }

  static final int netSize = 256;                       // number of colors
  static final int maxNetPos = netSize - 1;

  static final int numCycles = 100; // no. of learning cycles

  static final int netBiasShift = 4;                    // bias for colour values 
  static final int intBiasShift = 16;                   // bias for fractions 
  static final int intBias = (1 << intBiasShift); // bias for fractions 
  static final int gammaShift = 10;                     // gamma = 1024 
  static final int betaShift = 10;
  static final int beta = (intBias >> betaShift);  // beta = 1/1024 
  static final int betaGamma = (intBias << (gammaShift - betaShift));

  static final int initRad = netSize >> 3;              // for 256 cols, radius of 32
  static final int radiusBiasShift = 6;
  static final int radiusBias = 1 << radiusBiasShift;
  static final int initRadius = initRad * radiusBias;
  static final int radiusDecay = 30;                    // decrease radius by 1/30 each cycle

  static final int alphaBiasShift = 10;
  static final int initAlpha = 1 << alphaBiasShift;
  static final int radBiasShift = 8;
  static final int radBias = 1 << radBiasShift;
  static final int alphaRadBias = 1 << (alphaBiasShift + radBiasShift);
  
  static final int prime1 = 499;  
  static final int prime2 = 491; 
  static final int prime3 = 487; 
  static final int prime4 = 503; 
  
  static final int  minPictureBytes = 3 * prime4;                 // minimum size for input image 

}
