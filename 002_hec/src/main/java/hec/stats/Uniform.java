package hec.stats;

/**
 * the Uniform class is used to compute limits from the median and the error
 * using a uniform distribution
 */
public class Uniform
{
	
	
    public static void compute(int nq,int kq,double climit,double[] qmed,double[] qerr,
      double[] qlim)
   {
      // climit 0.75 gives c = -0.25, so qlim = qmed - 0.25*qerr.
      double c = 0.5 - climit;
      if (climit > .5)c = 0.5 - climit;
      int i;
      for (i=0; i<nq; i++) 
      {
         qlim[i]=qmed[i]+c*qerr[i];
      }
   }
}
