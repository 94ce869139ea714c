/*
 * Fills qlim for the first nq entries from the matching entries of qmed, qerrl, qerru, qboth and
 * qratio, using c = 1 - climit (climit 0.9 gives c = 0.1); entries are independent and only qlim
 * is written.
 */
package hec.stats;

// computes limits from the median using the triangular distribution
public class Traingular
{
   
   public static void compute(int nq,int nval,double climit,double[] qmed,double[] qerrl,
      double[] qerru,double[] qboth,double[] qratio,double[] qlim)
   {  
      double c = 1.0 - climit;       
      for (int i=0; i<nq; i++) 
      {
         qlim[i] = qmed[i];
         // When qboth is .0001 or less, the limit stays equal to the median.
         if (qboth[i] > .0001) 
         {
            qlim[i]=qmed[i]-qerrl[i]; 
            if (c <= qratio[i]) 
            {
               qlim[i]=qlim[i]+Math.sqrt(qboth[i]*qerrl[i]*c); 
            }
            else
            {
               double qsqrt=qboth[i]*qboth[i]-qboth[i]*(qerrl[i]+qerru[i]*c);
               // A negative value under the root is clamped to zero so Math.sqrt never yields NaN.
               if (qsqrt < 0.0) 
               {
                  qsqrt=0.0;
               }
               qlim[i]=qlim[i]+qboth[i]-Math.sqrt(qsqrt);
            }
         }   
      }
   }
}
